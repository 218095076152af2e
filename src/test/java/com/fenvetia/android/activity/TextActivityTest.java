/*
 * Tests TextActivity, which builds a text preview from preset rows, typed text, a font list and a
 * colour picker. It also tests the round trip with CollageActivity: Done returns a text sticker to
 * the canvas, and that sticker's edit handle reopens the screen with the same text, colour and
 * font. The helpers type through the edit dialog, pick font row 3 and swatch 3, and open the
 * preset list. State crosses screens through statics, including CollageActivity.textMode,
 * stickerViews and cachedBitmap and TextActivity.fontIndex and currentTypeface, so the assertions
 * read those as well as the views.
 */
package com.fenvetia.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetia.android.photoeditor.ui.sticker.StickerView;
import com.fenvetia.android.picstitchcollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {
    private static void idle() {
        // Runs main-looper work posted or delayed by up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pickRow(ListView list, int position) {
        // performItemClick needs a row view, so one is made from the adapter, and the position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity activity, String text) {
        // Tapping the preview opens an AlertDialog whose custom frame holds the EditText.
        activity.findViewById(R.id.txtpreview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        // The positive button applies the typed text to the preview.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // font row 3 (font4.ttf) and the fourth swatch (#F44336)
    private static void fontAndColour(Activity activity) {
        ListView fonts = activity.findViewById(R.id.font_listview);
        // The click goes to the adapter's own row view, not through a list item click.
        fonts.getAdapter().getView(3, null, fonts).performClick();
        shadowOf(activity).clickMenuItem(R.id.colorpicker);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3).performClick();
        // Picking a swatch also dismisses the picker.
        assertFalse(picker.isShowing());
    }

    private static void openPresets(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.add);
        // The add menu opens a category dialog, and the frequently category shows the preset list.
        ShadowDialog.getLatestDialog().findViewById(R.id.frequently).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textlist_rl).getVisibility());
    }

    // Back with the preset list open only closes the list.
    private static void backClosesPresets(Activity activity) {
        openPresets(activity);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.textlist_rl).getVisibility());
        assertFalse(activity.isFinishing());
    }

    private static String font(TextView view) {
        // Robolectric's Typeface shadow records the family name it was created with; here that is
        // the font file name.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void setsPresetDateTypedTextFontAndColour() {
        // textMode is static, so it is set to 0 before the screen is built and cannot carry over a
        // value from earlier tests.
        CollageActivity.textMode = 0;
        Activity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        TextView preview = activity.findViewById(R.id.txtpreview);
        ListView rows = activity.findViewById(R.id.listView);
        View list = activity.findViewById(R.id.textlist_rl);

        int[] categories = {R.id.frequently, R.id.date};
        // The first row of the date category contains the current year.
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        String[] shown = {"Greetings from", year};
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).clickMenuItem(R.id.add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(categories[i]).performClick();
            // Choosing a category closes the dialog and shows the list; picking a row then hides
            // the list again.
            assertFalse(dialog.isShowing());
            assertEquals(View.VISIBLE, list.getVisibility());
            pickRow(rows, 0);
            assertEquals(View.GONE, list.getVisibility());
            assertTrue(preview.getText().toString().contains(shown[i]));
        }

        // Confirming empty text leaves the preset date text, including the year, in place.
        type(activity, "");
        assertTrue(preview.getText().toString().contains(year));
        type(activity, "Hi there");
        assertEquals("Hi there", preview.getText().toString());

        // font1.otf is the font shown before any pick.
        assertEquals("font1.otf", font(preview));
        fontAndColour(activity);
        assertEquals("font4.ttf", font(preview));
        // The chosen index and typeface are also kept in TextActivity statics.
        assertEquals(3, TextActivity.fontIndex);
        assertSame(preview.getTypeface(), TextActivity.currentTypeface);
        assertEquals(0xFFF44336, preview.getCurrentTextColor());
        backClosesPresets(activity);
    }

    @Test
    public void doneAddsATextStickerWhoseEditHandleReopensTheScreen() {
        Activity collage = Robolectric.buildActivity(CollageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra("page", 0)).setup().get();
        collage.findViewById(R.id.btn_text).performClick();
        IntentForResult open = shadowOf(collage).getNextStartedActivityForResult();
        // The text screen is built from the intent the collage started for a result.
        Activity text = Robolectric.buildActivity(TextActivity.class, open.intent).setup().get();
        idle();
        type(text, "Hello");
        fontAndColour(text);
        shadowOf(text).clickMenuItem(R.id.done);
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The collage receives Done's result intent and adds a StickerView as the last child of
        // the canvas.
        shadowOf(collage).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());

        FrameLayout canvas = CollageActivity.canvasLayout;
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertEquals(CollageActivity.stickerViews.get(0), sticker);
        idle();
        // cachedBitmap is the rendered text bitmap; its size locates the sticker's handles.
        Bitmap bitmap = CollageActivity.cachedBitmap;
        // From the view centre, plus half the bitmap width and minus half its height, gives the
        // top-right corner, which is the edit handle.
        float x = (sticker.getWidth() + bitmap.getWidth()) / 2f, y = (sticker.getHeight() - bitmap.getHeight()) / 2f;
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Touching the edit handle takes the sticker off the canvas and starts TextActivity for a
        // result.
        assertEquals(-1, canvas.indexOfChild(sticker));

        IntentForResult edit = shadowOf(collage).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), edit.intent.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(TextActivity.class, edit.intent).setup().get();
        TextView preview = again.findViewById(R.id.txtpreview);
        assertEquals("Hello", preview.getText().toString());
        assertEquals(0xFFF44336, preview.getCurrentTextColor());
        assertEquals("font4.ttf", font(preview));

        backClosesPresets(again);
        // Closing the preset list with back does not put the sticker back; the second back, which
        // leaves the screen, does.
        assertEquals(-1, canvas.indexOfChild(sticker));
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNotEquals(-1, canvas.indexOfChild(sticker));
        // The sticker returns as the only entry and is not added twice.
        assertEquals(1, CollageActivity.stickerViews.size());
    }
}
