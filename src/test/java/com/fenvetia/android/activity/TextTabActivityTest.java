/*
 * Drives the template screen, TextTabActivity, through Robolectric. One test picks a ratio and
 * checks three things: the choice is stored in the "Ratios" preferences, the pager previews are
 * resized, and a newly built screen shows the choice in bold. The other test taps a template and
 * builds CollageActivity from the intent that tap started, then checks the cell layout it
 * inflates. Both tests get their screen from templates() and reach pager pages through their
 * string tags "0" and "1".
 */
package com.fenvetia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetia.android.picstitchcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextTabActivityTest {
    /**
     * Shared preferences are looked up per application and name, so this context reads the same
     * "Ratios" file the activity writes to.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, resume and visible, so every view exists and has layout params
     * before a test touches it.
     */
    private static Activity templates() {
        return Robolectric.buildActivity(TextTabActivity.class).setup().get();
    }

    @Test
    public void ratioIsKeptAndSizesThePreviews() {
        Activity activity = templates();
        activity.findViewById(R.id.ratio2Btn).performClick();
        // Runs any work the click posted to the main looper, so the stored ratio and the preview
        // sizes are final before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ctx.getSharedPreferences("Ratios", Context.MODE_PRIVATE).getInt("Ratio_What", 0));
        // Page "0" is the first pager page; its first child holds the preview image whose layout
        // params the ratio sets.
        View preview = ((ViewGroup) activity.findViewById(R.id.pager).findViewWithTag("0")).getChildAt(0).findViewById(R.id.PagerImageView);
        // Casting to int truncates before and after halving. At a density of 1.0, base is 130, the
        // expected width is 65, and the height is (int) 92.857 = 92, halved to 46.
        int base = (int) (130 * ctx.getResources().getDisplayMetrics().density);
        assertEquals(base / 2, preview.getLayoutParams().width);
        assertEquals((int) (base / 1.4) / 2, preview.getLayoutParams().height);

        // A second, separate activity must pick up the stored ratio when it is created; a bold
        // ratio2 button shows the choice outlived the first instance.
        TextView kept = templates().findViewById(R.id.ratio2Btn);
        assertEquals(Typeface.BOLD, kept.getTypeface().getStyle());
    }

    @Test
    public void templateTapOpensTheCollageWithItsCells() {
        Activity activity = templates();
        activity.findViewById(R.id.ratio3Btn).performClick();
        // Page "1" is the second pager page, a GridView of templates; performItemClick at position
        // 0 chooses its first template without any touch events.
        GridView page = activity.findViewById(R.id.pager).findViewWithTag("1");
        page.performItemClick(null, 0, 0);
        // Pops the intent the tap started; the collage is then built from that same intent, as the
        // platform would build it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), started.getComponent().getClassName());

        Activity collage = Robolectric.buildActivity(CollageActivity.class, started).setup().get();
        // The first child of the canvas is the row the template inflated: three horizontal cells,
        // one of them with the id ll3.
        LinearLayout cells = (LinearLayout) ((ViewGroup) collage.findViewById(R.id.rectangleLay)).getChildAt(0);
        assertEquals(3, cells.getChildCount());
        assertEquals(LinearLayout.HORIZONTAL, cells.getOrientation());
        assertNotNull(cells.findViewById(R.id.ll3));
        ViewGroup.LayoutParams canvas = collage.findViewById(R.id.rectangleLay).getLayoutParams();
        // With ratio 3 chosen, the canvas comes out taller than it is wide.
        assertTrue(canvas.width < canvas.height);
    }
}
