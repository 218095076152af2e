/*
 * Builds a CarouselPicker by hand with an 80dp item_width and gives it an adapter of two colour
 * items and one drawable item. It sets the picker as a bare activity's content and checks three
 * things: every item is kept as a live page, each page shows only its colour or only its image,
 * and the page margin comes from the item width less the pager's measured width.
 */
package com.fenvetia.android.picstitchcollage.editor.featuresfoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.fenvetia.android.picstitchcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CarouselPickerTest {

    @Test
    public void showsEachItemAsLivePageSpacedByItemWidth() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The value "80" is read as dp, which the applyDimension conversion below mirrors.
        CarouselPicker picker = new CarouselPicker(a, Robolectric.buildAttributeSet().addAttribute(R.attr.item_width, "80").build());
        BitmapDrawable image = new BitmapDrawable(a.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        picker.setAdapter(new CarouselPicker.CarouselAdapter(a, Arrays.asList(new CarouselPicker.ColorItem("#FF0000"),
                new CarouselPicker.DrawableItem(image), new CarouselPicker.ColorItem("#00FF00")), 0));
        a.setContentView(picker);
        // Runs layout and pager population, so the pages exist as children before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The offscreen limit equals the item count, so all three pages stay attached, which the
        // child count confirms.
        assertEquals(3, picker.getOffscreenPageLimit());
        assertEquals(3, picker.getChildCount());
        // Pages are tagged with their Integer position, so tag 0 finds the first item, the red
        // colour.
        View red = picker.findViewWithTag(0);
        assertEquals(Color.RED, ((ColorDrawable) red.findViewById(R.id.color).getBackground()).getColor());
        assertEquals(View.GONE, red.findViewById(R.id.icon).getVisibility());
        View picture = picker.findViewWithTag(1);
        assertSame(image, ((ImageView) picture.findViewById(R.id.icon)).getDrawable());
        assertEquals(View.GONE, picture.findViewById(R.id.color).getVisibility());
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, a.getResources().getDisplayMetrics());
        // The margin is negative, so pages overlap to fit the item width. For example, an 80 px
        // item in a 320 px pager gives a margin of -240.
        assertEquals(itemWidth - picker.getMeasuredWidth(), picker.getPageMargin());
    }
}
