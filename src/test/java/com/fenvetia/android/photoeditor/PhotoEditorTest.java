/*
 * Checks the two ways the editor's output leaves it. When a collage cell starts the editor for a
 * result, the done button answers with a file Uri of the saved, scaled image, finishes, and starts
 * nothing. The second test opens SaveAndShareActivity on a saved JPEG and follows the intents its
 * preview, share buttons, home menu item and up button start. The input image comes from
 * PhotoPickerTest.addImage, which writes a 40x20 JPEG and registers it.
 */
package com.fenvetia.android.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.editor.PhotoPickerTest;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.main.activity.SaveAndShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    /** A collage cell's edit: CollageActivity's intent (an edited cell holds a file Uri), started for a result. */
    @Test
    public void editorStartedForAResultAnswersTheSavedUri() throws Exception {
        // "picresolution" 20 is the width of the output: the 40x20 source keeps its 2:1 aspect and
        // is saved at 20x10, as the asserts below expect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditor.class)
                .setData(Uri.fromFile(PhotoPickerTest.addImage("image/jpeg"))).putExtra("picresolution", 20).putExtra("editor_mode", "grid");
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, intent).setup().get();
        // With a calling activity set, done answers with a result and starts nothing. The
        // edit-from-home path in PhotoPickerTest has no caller, and there done starts
        // SaveAndShareActivity.
        shadowOf(editor).setCallingActivity(new ComponentName(editor, "com.fenvetia.android.activity.CollageActivity"));
        editor.findViewById(R.id.editor_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri uri = shadowOf(editor).getResultIntent().getData();
        assertEquals("file", uri.getScheme());
        // Decoding straight from uri.getPath() works only because the scheme checked above is
        // file.
        Bitmap saved = BitmapFactory.decodeFile(uri.getPath());
        assertEquals(20, saved.getWidth());
        assertEquals(10, saved.getHeight());
        assertTrue(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveAndShareViewsSharesAndGoesHome() throws Exception {
        // Replaces FileProvider's static cache of roots. Without this, roots cached by an earlier
        // test in the same JVM would be used to build this test's provider Uris.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The velpicstitch folder is where the editor saves its output, as the other editor test
        // asserts.
        File file = new File(Environment.getExternalStorageDirectory(), "velpicstitch/velpicstitch1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class).putExtra("path", file.getPath());
        SaveAndShareActivity activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        // Runs the work the screen posted at start-up, after which the shimmer placeholder must be
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_container).getVisibility());

        activity.findViewById(R.id.preview).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The preview opens a content Uri under the app's FileProvider authority, not a raw file
        // path.
        assertEquals("com.fenvetia.android.picstitchcollage.provider", view.getData().getAuthority());
        // Comparing available() with the length of the small file written above shows that the Uri
        // resolves to that very file.
        assertEquals(file.length(), activity.getContentResolver().openInputStream(view.getData()).available());

        // No app is installed: each share still opens the chooser, the three app shares restricted to their app.
        int[] buttons = {R.id.btnMore, R.id.btnWhatsapp, R.id.btnFace, R.id.btnInta};
        // null goes with the general share button; each of the other three pins its send intent to
        // one app package. With no app installed, each of the four still goes out through a
        // chooser.
        String[] packages = {null, "com.whatsapp", "com.facebook.katana", "com.instagram.android"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // Every share carries the same provider Uri that the preview opened.
            assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        shadowOf(activity).clickMenuItem(R.id.menu_home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts home with a fresh task and drops the back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());

        // A second instance checks that up (android.R.id.home) only finishes, while the home menu
        // item also starts MainActivity.
        SaveAndShareActivity up = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        assertNull(shadowOf(up).getNextStartedActivity());
    }
}
