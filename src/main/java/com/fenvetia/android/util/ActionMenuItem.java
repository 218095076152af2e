/*
 * Holds an id, title and top icon fixed at construction; enabled starts false, so the item ignores
 * clicks until setEnabled(true).
 */
package com.fenvetia.android.util;

import android.graphics.drawable.Drawable;

// One entry of an ActionMenu.
public class ActionMenuItem {
    final int id;
    final String title;
    final Drawable icon;
    boolean enabled;

    public ActionMenuItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
