/*
 * Holds events in a queue until a() is first called, then delivers those and every later event to
 * handlers registered per type, each handler on its own Executor. While field b holds a queue,
 * a(event) only appends to it. a() swaps the queue out under the lock, sets b to null and replays
 * the held events, after which a(event) dispatches directly. Registering the same handler again
 * for a type replaces only its executor.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.y;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import com.google.firebase.a.a_2;
import com.google.firebase.a.b_2;

class n implements com.google.firebase.a.c, com.google.firebase.a.d {
    /**
     * Executor used by the two-argument registration.
     */
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<b_2<Object>, Executor>> a = new HashMap();
    /**
     * A non-null value means delivery has not started yet; null means events are dispatched at
     * once.
     */
    private Queue<a_2<?>> b = new ArrayDeque();

    n(Executor executor) {
        this.c = executor;
    }

    /**
     * Returns the entry set of a ConcurrentHashMap, so iterating it tolerates concurrent
     * registration. Types with no handlers get an empty set.
     */
    private synchronized Set<Map.Entry<b_2<Object>, Executor>> b(a_2<?> event) {
        Map<b_2<Object>, Executor> handlers = this.a.get(event.a());
        if (handlers == null) {
            return Collections.emptySet();
        }
        return handlers.entrySet();
    }

    final void a() {
        Queue<a_2<?>> toPublish = null;
        synchronized (this) {
            if (this.b != null) {
                toPublish = this.b;
                // Cleared inside the lock so that any a(event) call after this point dispatches
                // directly instead of adding to the queue being replayed.
                this.b = null;
            }
        }
        if (toPublish != null) {
            for (a_2<?> event : toPublish) {
                a(event);
            }
        }
    }

    public void a(a_2<?> event) {
        y.a(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        // Each handler is submitted separately to its own executor.
        for (Map.Entry<b_2<Object>, Executor> entry : b(event)) {
            ((Executor) entry.getValue()).execute(() -> ((b_2) entry.getKey()).a(event));
        }
    }

    @Override
    public <T> void a(Class<T> type, b_2<? super T> handler) {
        a(type, this.c, handler);
    }

    @Override
    public synchronized <T> void a(Class<T> type, Executor executor, b_2<? super T> handler) {
        y.a(type);
        y.a(handler);
        y.a(executor);
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.a.get(type)).put(handler, executor);
    }
}
