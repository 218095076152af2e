/*
 * Robolectric tests for the two image galleries, MultiPhotoSelectActivity and
 * MultiPhotoPremiumActivity, and for the PermissionActivity helper they extend.
 * ImageViewerTest.save puts the JPEGs in the velpicstitch folder, and the galleries list whatever
 * they find there. clickItem taps a grid cell by adapter position and returns the intent it
 * started. Write permission is granted before each test. Tests that need the denied path deny it
 * themselves, then grant it and deliver the permission result by hand with request code 57.
 */
package com.fenvetia.android.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.adapter.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.helper.base.app.PermissionActivity;
import permission.helper.base.app.PermissionCallback;

/**
 * The 1400dp-tall screen qualifier lets the grid lay out all twelve cells, so each has a view
 * holder to click.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MultiPhotoTest {

    @Before
    public void grant() {
        // Granted up front so the galleries load their images during setup; single tests switch it
        // to denied when they need that path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    private static Intent clickItem(Activity a, int position) {
        RecyclerView grid = a.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns only holders that are laid out, so this relies
        // on the whole grid fitting on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void galleryListsImagesWithFourTilesAndOpensEach() throws Exception {
        for (int i = 0; i < 8; i++) ImageViewerTest.save(i + ".jpg");
        MultiPhotoSelectActivity a = Robolectric.buildActivity(MultiPhotoSelectActivity.class).setup().get();
        // Eight saved images plus four fixed store tiles give twelve cells.
        assertEquals(12, ((RecyclerView) a.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        String[] stores = {"android.instapictureframe", "picjoincollage", "picjoincollage&hl=en", "instagridcollage&hl=en"};
        int image = 0;
        for (int p = 0; p < 12; p++) {
            Intent started = clickItem(a, p);
            // fixedPositions holds the grid positions of the tiles in order; indexOf gives the
            // tile index, or -1 when the cell is an image.
            int tile = ImageAdapter.fixedPositions.indexOf(p);
            if (tile >= 0) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                // Each tile opens a store page whose id is a fixed prefix plus the stores entry
                // for that tile index.
                assertEquals("https://play.google.com/store/apps/details?id=com.example." + stores[tile], started.getDataString());
            } else {
                assertEquals(ViewerImage.class.getName(), started.getComponent().getClassName());
                // current counts images only and skips tiles, so it runs 0 to 7 across the twelve
                // positions, and the full list of eight paths is always passed.
                assertEquals(image++, started.getIntExtra("current", -1));
                assertEquals(8, started.getStringArrayListExtra("images").size());
            }
        }
        // With fewer images a tile shows only once the images before it fill the grid up to it.
        assertEquals(3, new ImageAdapter(a, Arrays.asList("x", "y"), null).getItemCount());
    }

    @Test
    public void premiumGalleryOpensViewerAtIndex() throws Exception {
        for (int i = 0; i < 3; i++) ImageViewerTest.save(i + ".jpg");
        MultiPhotoPremiumActivity a = Robolectric.buildActivity(MultiPhotoPremiumActivity.class).setup().get();
        // The premium grid has no tiles, so position 2 is image index 2 of the three.
        Intent started = clickItem(a, 2);
        assertEquals(ViewerPremiumImage.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("current", -1));
        assertEquals(3, started.getStringArrayListExtra("images").size());
    }

    @Test
    public void galleriesShowTheImagesOnceStorageIsGranted() throws Exception {
        for (int i = 0; i < 2; i++) ImageViewerTest.save(i + ".jpg");
        // With two images the select gallery shows one tile after them, three cells in all; the
        // premium gallery shows just the two images.
        int[] counts = {3, 2};
        List<Class<? extends PermissionActivity>> galleries = Arrays.asList(MultiPhotoSelectActivity.class, MultiPhotoPremiumActivity.class);
        for (int g = 0; g < 2; g++) {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
            PermissionActivity a = Robolectric.buildActivity(galleries.get(g)).setup().get();
            RecyclerView grid = a.findViewById(R.id.recyclerview);
            // While the permission is denied, the gallery sets no adapter at all.
            assertNull(grid.getAdapter());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            // The grant is applied before the result is delivered, so the permission state agrees
            // with the answer the activity receives.
            a.onRequestPermissionsResult(57, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(counts[g], grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void emptyFolderShowsToast() {
        for (Class<? extends Activity> c : Arrays.asList(MultiPhotoSelectActivity.class, MultiPhotoPremiumActivity.class)) {
            // The previous gallery's toast is cleared so that the assertion reads this gallery's
            // toast.
            ShadowToast.reset();
            Robolectric.buildActivity(c).setup();
            // No image was saved in this test, so each gallery finds an empty folder.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.multi_no_image), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void permissionIsAskedUnlessGrantedAndAnsweredFromResult() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        // The callback only records answers; since the permission is denied, request(57) goes out
        // to the platform.
        a.requestPermission(WRITE_EXTERNAL_STORAGE).setCallback(new PermissionCallback() {
            public void onGranted() { answers.add("granted"); }
            public void onDenied() { answers.add("denied"); }
        }).request(57);
        assertEquals(57, shadowOf(a).getLastRequestedPermission().requestCode);
        // No answer arrives until the permission result is delivered.
        assertTrue(answers.isEmpty());
        a.onRequestPermissionsResult(57, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Once granted, request calls onGranted right away, with no second platform request.
        a.request(57);
        assertEquals(Arrays.asList("denied", "granted"), answers);
    }
}
