/*
 * Runs one swipe, share and delete scenario against both full-screen viewers, ViewerImage and
 * ViewerPremiumImage. Each viewer gets three saved images and a start index through its intent.
 * The helpers save, click, shared and answer come from ImageViewerTest. The test checks that
 * sharing sends the page on show, that each confirmed delete removes the file and one pager page,
 * and that deleting the last image finishes the viewer and starts MultiPhotoSelectActivity.
 */
package com.fenvetia.android.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.fenvetia.android.activity.ImageViewerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.fenvetia.android.picstitchcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void pagersSwipeShareDeleteAndReturnToGallery() throws Exception {
        for (Class<? extends Activity> c : Arrays.asList(ViewerImage.class, ViewerPremiumImage.class)) {
            ArrayList<String> paths = new ArrayList<>();
            // The images are saved anew on each pass because the previous pass deleted all three.
            for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) paths.add(save(name).getAbsolutePath());
            // "current" 1 makes the viewer open on b.jpg, the middle image.
            Activity a = Robolectric.buildActivity(c, new Intent().putExtra("current", 1)
                    .putStringArrayListExtra("images", paths).putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", "t")).setup().get();
            ViewPager pager = a.findViewById(R.id.pager);
            assertEquals(1, pager.getCurrentItem());
            // Moving to index 2 makes c.jpg the page on show, so the next share must send c.jpg.
            pager.setCurrentItem(2);
            click(a, R.id.btn_more);
            assertTrue(shared(shadowOf(a).getNextStartedActivity()).getPath().endsWith("c.jpg"));
            click(a, R.id.btn_delete);
            // The file is removed only after the confirm dialog's positive button is pressed.
            answer(BUTTON_POSITIVE);
            assertFalse(new File(paths.get(2)).exists());
            // Three pages less the deleted one; the pager now shows b.jpg, which the next share
            // checks.
            assertEquals(2, pager.getAdapter().getCount());
            click(a, R.id.btn_whatsapp);
            assertTrue(((android.net.Uri) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("b.jpg"));
            click(a, R.id.btn_delete);
            answer(BUTTON_POSITIVE);
            // The last page went: share sends the page the pager now shows.
            click(a, R.id.btn_more);
            assertTrue(shared(shadowOf(a).getNextStartedActivity()).getPath().endsWith("a.jpg"));
            // One image is still left, so the viewer stays open until the next delete empties it.
            assertFalse(a.isFinishing());
            click(a, R.id.btn_delete);
            answer(BUTTON_POSITIVE);
            assertFalse(new File(paths.get(0)).exists() || new File(paths.get(1)).exists());
            assertTrue(a.isFinishing());
            // Once empty, the viewer finishes and opens the gallery activity.
            assertEquals(MultiPhotoSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
