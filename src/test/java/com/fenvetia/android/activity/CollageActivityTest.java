/*
 * Robolectric tests that drive CollageActivity through its views, menu and results the way a user
 * would, then check the cells, layouts and started activities. Each collage is built from an
 * Intent carrying a page and a list of photo Uris. photo creates empty files whose decoded size is
 * set to 40x20 by hint. tap and doubleTap send raw touch pairs at chosen times, so gesture timing
 * is under the test's control, and the static save counter is reset before each test because what
 * a save shows depends on how many saves came before.
 */
package com.fenvetia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.view.PhotoCellView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void resetSaveCount() {
        // Static state survives between tests in one JVM; without this reset, earlier tests' saves
        // would shift when the fifth-save dialog appears.
        CollageActivity.sSaveCount = 0;
    }

    // A photo file; legacy graphics decodes it at the size hinted here.
    private Uri photo(String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name + ".png");
        // An empty file is enough because the shadow decoder reports the hinted size; the rotate
        // test relies on that 40x20 size.
        new FileOutputStream(file).close();
        Uri uri = Uri.fromFile(file);
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 40, 20);
        return uri;
    }

    // As home starts it: page = photos - 2, the photos in KEY_DATA_RESULT.
    private CollageActivity collage(int page, Uri... photos) {
        Intent intent = new Intent(ctx, CollageActivity.class).putExtra("page", page)
                .putParcelableArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(photos)));
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views get laid out with real sizes.
        return Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
    }

    private static void tap(View view, long time) {
        // Both events sit at (5,5) with 50 ms between down and up, short enough to count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void doubleTap(View view, long time) {
        tap(view, time);
        // A second tap 150 ms later falls inside the double-tap window, so the GestureDetector
        // reports onDoubleTap instead of a confirmed single tap.
        tap(view, time + 150);
    }

    @Test
    public void cellTapPicksAnImageThatGoesThroughTheEditorIntoTheCell() throws Exception {
        CollageActivity activity = collage(0);
        ShadowActivity shadow = shadowOf(activity);
        // Tapping the second cell's container while it is empty must open a chooser with request
        // 2.
        activity.findViewById(R.id.ll2).performClick();
        IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(2, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Uri picked = photo("picked"), edited = photo("edited");
        // The picked image is not placed directly; it is first sent to the editor with its Uri as
        // data.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoEditor.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(picked, editor.intent.getData());

        shadow.receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(edited));
        // Index 1 matches the ll2 container tapped above, which sits two levels above the cell;
        // cell 0 stays empty.
        PhotoCellView cell = activity.mPhotoCells.get(1);
        assertSame(activity.findViewById(R.id.ll2), cell.getParent().getParent());
        assertEquals(edited, cell.getUri());
        // 40 is the hinted width, so the cell's bitmap was decoded from the edited file.
        assertEquals(40, cell.getUserBitmap().getWidth());
        assertNull(activity.mPhotoCells.get(0).getUri());
    }

    @Test
    public void doubleTapMenuEditsReplacesAndDeletes() throws Exception {
        Uri first = photo("first");
        CollageActivity activity = collage(0, first, photo("second"));
        ShadowActivity shadow = shadowOf(activity);
        PhotoCellView cell = activity.mPhotoCells.get(0);

        // The start times 0, 1000 and 2000 keep the three double taps far apart, so an earlier tap
        // never pairs with a later one.
        doubleTap(cell, 0);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup items = (ViewGroup) menu.getContentView();
        // As the assertions below show, the menu's children are 0 delete, 1 replace and 2 edit.
        items.getChildAt(2).performClick();
        assertFalse(menu.isShowing());
        IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertEquals(PhotoEditor.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(first, edit.intent.getData());

        doubleTap(cell, 1000);
        items.getChildAt(1).performClick();
        IntentForResult replace = shadow.getNextStartedActivityForResult();
        // Replace reuses the chooser but with request 1, which tells its result apart from an
        // empty cell's request 2.
        assertEquals(1, replace.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, replace.intent.getAction());

        doubleTap(cell, 2000);
        items.getChildAt(0).performClick();
        // Deleting empties the first layout, while the second keeps its one cell.
        assertEquals(0, activity.mLayouts.get(0).getChildCount());
        assertEquals(1, activity.mLayouts.get(1).getChildCount());
    }

    @Test
    public void rotateAndFlipChangeTheSelectedBitmap() throws Exception {
        CollageActivity empty = collage(0);
        // With no photo in any cell, rotate only shows a toast and keeps its panel hidden.
        empty.findViewById(R.id.btn_rotate).performClick();
        assertEquals(ctx.getString(R.string.collage_add_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.findViewById(R.id.edit_image_rl).getVisibility());

        CollageActivity activity = collage(0, photo("a"), photo("b"));
        PhotoCellView cell = activity.mPhotoCells.get(0);
        tap(cell, 0);
        // A single tap is confirmed only after the double-tap timeout, so the looper is advanced a
        // second before the cell counts as selected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_rotate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_image_rl).getVisibility());

        activity.findViewById(R.id.rotate_right_btn).performClick();
        // Rotating right swaps the 40x20 bitmap's sides, so its width becomes 20; the other cell
        // keeps 40.
        assertEquals(20, cell.getUserBitmap().getWidth());
        assertEquals(40, activity.mPhotoCells.get(1).getUserBitmap().getWidth());
        activity.findViewById(R.id.rotate_left_btn).performClick();
        assertEquals(40, cell.getUserBitmap().getWidth());
        // Corner (1,1) run through both flip matrices must land on (-1,-1): the horizontal flip
        // negates x and the vertical flip negates y.
        float[] corner = {1, 1};
        activity.findViewById(R.id.flip_horizontal_btn).performClick();
        Matrix flip = shadowOf(cell.getUserBitmap()).getCreatedFromMatrix();
        flip.mapPoints(corner);
        activity.findViewById(R.id.flip_vertical_btns).performClick();
        shadowOf(cell.getUserBitmap()).getCreatedFromMatrix().mapPoints(corner);
        assertArrayEquals(new float[]{-1, -1}, corner, 0f);
        // The cell shows the transformed bitmap itself, not an earlier copy.
        assertSame(cell.getUserBitmap(), ((android.graphics.drawable.BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    @Test
    public void borderBarSetsTheCellMargins() {
        CollageActivity activity = collage(0);
        activity.findViewById(R.id.btn_border).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.border_width_rl).getVisibility());
        SeekBar bar = activity.findViewById(R.id.seekbar_sb);
        LinearLayout.LayoutParams left = (LinearLayout.LayoutParams) activity.mLayouts.get(0).getLayoutParams();
        LinearLayout.LayoutParams right = (LinearLayout.LayoutParams) activity.mLayouts.get(1).getLayoutParams();
        int width = activity.mLayouts.get(0).getWidth();

        // Progress 20 gives outer margins of 20 and half of that, 10, where the two layouts meet,
        // so the gap between them is also 20.
        bar.setProgress(20);
        assertArrayEquals(new int[]{20, 20, 10, 20}, margins(left));
        assertArrayEquals(new int[]{10, 20, 20, 20}, margins(right));
        // The new margins change the width only after a layout pass, which idling the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mLayouts.get(0).getWidth() < width);
        bar.setProgress(0);
        // At progress 0 the margins drop to 4 and 2 rather than 0, so a minimum border stays.
        assertArrayEquals(new int[]{4, 4, 2, 4}, margins(left));
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 0 restores the starting width, which shows the first layout already used the
        // minimum margins.
        assertEquals(width, activity.mLayouts.get(0).getWidth());
    }

    private static int[] margins(LinearLayout.LayoutParams p) {
        return new int[]{p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin};
    }

    @Test
    public void backClosesThePanelThenAsksToLeave() {
        CollageActivity activity = collage(0);
        // Opening a tool panel hides the main menu.
        activity.findViewById(R.id.btn_pattern).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.menu_item).getVisibility());
        // The first back closes the panel and brings the menu back, with no dialog shown.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.pattern_rl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_item).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Only confirming the leave dialog finishes the activity, once the looper has been idled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void threePhotosPickedOnHomeFillAThreeCellTemplate() throws Exception {
        // Home needs the storage permissions before its collage button opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.collage).performClick();
        Uri[] photos = {photo("h1"), photo("h2"), photo("h3")};
        // The picker's result comes back under intent_path, the same extra that
        // PhotoPickerFragment's Done button sets.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_path", new ArrayList<>(Arrays.asList(photos))));
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Three photos select the template that has an ll3 container and no ll4, one cell per
        // photo.
        assertNotNull(activity.gridView.findViewById(R.id.ll3));
        assertNull(activity.gridView.findViewById(R.id.ll4));
        for (int i = 0; i < 3; i++) {
            PhotoCellView cell = activity.mPhotoCells.get(i);
            // Cell i lies in layout i and holds photo i, in the order they were picked.
            assertSame(activity.mLayouts.get(i), cell.getParent().getParent());
            assertEquals(photos[i], cell.getUri());
            assertNotNull(cell.getUserBitmap());
        }
    }

    @Test
    public void saveWritesAJpegAndOpensTheViewer() throws Exception {
        CollageActivity activity = collage(0, photo("s1"));
        // the first save goes by the interstitial (none loaded), the second skips it
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).clickMenuItem(R.id.save);
            // Each save opens the viewer with the saved file's path under galaryImage.
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageViewerFirst.class.getName(), viewer.getComponent().getClassName());
            File saved = new File(viewer.getStringExtra("galaryImage"));
            assertEquals("velpicstitch", saved.getParentFile().getName());
            byte[] head = new byte[2];
            try (FileInputStream in = new FileInputStream(saved)) {
                in.read(head);
            }
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is a JPEG.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        }
    }

    @Test
    public void fifthSaveOffersRemoveAdsWhichIsNotGranted() {
        CollageActivity activity = collage(0);
        // The purchase steps below run with no billing receiver registered.
        assertNull(MainActivity.billingReceiver);
        for (int i = 0; i < 4; i++) shadowOf(activity).clickMenuItem(R.id.save);
        // Drops the four earlier viewer starts, so the next check sees only the fifth save's.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The fifth save saves too.
        assertEquals(ImageViewerFirst.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping the offer grants nothing here: neither the static flag nor the stored removeads
        // preference becomes true.
        dialog.findViewById(R.id.btngetapp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(MainActivity.removeAdsPurchased);
        assertFalse(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("removeads", false));
        // Cancel closes the offer dialog.
        dialog.findViewById(R.id.btncancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
