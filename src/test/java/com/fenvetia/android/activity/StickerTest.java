/*
 * Drives stickers on the collage canvas with synthetic touch events. The tests add stickers from
 * the strip, bring one to the front, delete one by its corner handle, and move, scale and turn one
 * with the opposite corner. touch and drag send events straight to a sticker view, in that view's
 * coordinates. Results are read back from CollageActivity.canvasLayout and
 * CollageActivity.stickerViews, which have to stay in step.
 */
package com.fenvetia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private static boolean touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and metaState is 0; dispatchTouchEvent returns
        // whether the view consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        // A drag is one move from start to end, followed by an up at the end point.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static View addSticker(Activity activity, int tile) {
        ((ViewGroup) activity.findViewById(R.id.sticker_ll)).getChildAt(tile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A newly added sticker is the last child of the canvas.
        return CollageActivity.canvasLayout.getChildAt(CollageActivity.canvasLayout.getChildCount() - 1);
    }

    @Test
    public void stickerTileAddsAStickerThatMovesScalesRotatesAndDeletes() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(CollageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra("page", 0)).setup().get();
        activity.findViewById(R.id.btn_sticker).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sticker_rl).getVisibility());
        assertEquals(ResourceIds.stickerIds.length, ((ViewGroup) activity.findViewById(R.id.sticker_ll)).getChildCount());
        FrameLayout canvas = CollageActivity.canvasLayout;
        View first = addSticker(activity, 4), second = addSticker(activity, 5);
        assertEquals(2, CollageActivity.stickerViews.size());
        // h is half the width of the sticker image's bitmap; (cx - h, cy - h) and (cx + h, cy + h)
        // serve as the top-left and bottom-right corners while a sticker is unscaled.
        float h = BitmapFactory.decodeResource(activity.getResources(), ResourceIds.stickerDrawables[5]).getWidth() / 2f;
        // The centre of the first sticker view is used for the second one too.
        float cx = first.getWidth() / 2f, cy = first.getHeight() / 2f;

        // outside a sticker the touch goes on to the canvas; a touch on the unfocused one focuses it
        // and moves it to the front, a second one on its corner deletes it
        assertFalse(touch(second, MotionEvent.ACTION_DOWN, cx + 2 * h, cy));
        // On the unfocused sticker, a down on its top-left corner is consumed: it focuses the
        // sticker and does not delete it.
        assertTrue(touch(first, MotionEvent.ACTION_DOWN, cx - h, cy - h));
        touch(first, MotionEvent.ACTION_UP, cx - h, cy - h);
        // stickerViews is reordered along with the canvas, so first moves from index 0 to index 1.
        assertSame(first, CollageActivity.stickerViews.get(1));
        assertSame(first, canvas.getChildAt(canvas.getChildCount() - 1));
        // Now that first is focused, the same corner deletes it from both the canvas and the list.
        touch(first, MotionEvent.ACTION_DOWN, cx - h, cy - h);
        assertEquals(-1, canvas.indexOfChild(first));
        assertFalse(CollageActivity.stickerViews.contains(first));

        // the second: drag by (30, 20); its corner handle to (-2h, 2h) from the centre: twice the
        // size, turned a quarter; the delete handle then sits at (2h, -2h), not at the old corner
        drag(second, cx, cy, cx + 30, cy + 20);
        // The centre moves by the same (30, 20) as the drag.
        cx += 30;
        cy += 20;
        // Moving the handle from (h, h) to (-2h, 2h) relative to the centre doubles its distance,
        // from h√2 to 2h√2, and turns its angle from 45 to 135 degrees.
        drag(second, cx + h, cy + h, cx - 2 * h, cy + 2 * h);
        // A tap on the old top-left corner no longer hits the delete handle, so the sticker stays.
        drag(second, cx - h, cy - h, cx - h, cy - h);
        assertNotEquals(-1, canvas.indexOfChild(second));
        // The same map, (x, y) to (-2y, 2x), takes the delete corner (-h, -h) to (2h, -2h).
        touch(second, MotionEvent.ACTION_DOWN, cx + 2 * h, cy - 2 * h);
        assertEquals(-1, canvas.indexOfChild(second));
        assertTrue(CollageActivity.stickerViews.isEmpty());
    }
}
