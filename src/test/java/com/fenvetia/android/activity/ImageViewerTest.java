/*
 * Robolectric tests for the saved-image viewer ImageViewerFirst and its full view
 * ImageViewerSecond. They cover the chooser share, the two app-targeted shares, the delete
 * confirmation, opening the full view, and the menu actions that start a new grid or open a
 * gallery. Each test begins with two JPEGs that save writes under the emulated external storage.
 * The helpers click a view, answer the newest dialog and unpack the share chooser. The screens
 * branch on the static MainActivity.mode and isPremium flags and on static activity references, so
 * tearDown resets all of them after every test. MultiPhotoTest also uses save, click, answer and
 * shared.
 */
package com.fenvetia.android.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    /**
     * Absolute file of a.jpg, the image every viewer here is opened on; b.jpg is saved next to it
     * but never opened by these tests.
     */
    private File image;

    /** Saves a small JPEG into velpicstitch, as CollageActivity does. */
    static File save(String name) throws Exception {
        // Each test has its own storage folder, but FileProvider caches its roots for the process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it must be made accessible and is read with a null
        // instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // repeated saves within one test still work.
        File file = new File(Environment.getExternalStorageDirectory(), "velpicstitch/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 ARGB bitmap compressed as JPEG at quality 90 gives a real image file that the
            // viewer can decode into a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper for one second runs whatever the click handler posted or delayed
        // within that window before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // getLatestDialog is the dialog opened by the preceding click; idling then runs the button
        // handler's posted work and the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Uri shared(Intent chooser) {
        // The real send intent is wrapped inside the chooser as EXTRA_INTENT, and it carries the
        // file as EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's FileProvider authority, which is why save clears the
        // provider's root cache first.
        assertEquals("com.fenvetia.android.picstitchcollage.provider", uri.getAuthority());
        return uri;
    }

    private static ImageViewerFirst first(File image) {
        // The viewer reads the file path from the galaryImage extra; setup runs create, start and
        // resume, so views and the options menu exist.
        return Robolectric.buildActivity(ImageViewerFirst.class,
                new Intent().putExtra("galaryImage", image.getAbsolutePath())).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        image = save("a.jpg");
        save("b.jpg");
    }

    @After
    public void tearDown() {
        // These statics live as long as the test process, so a mode or premium flag left set would
        // switch branches in later tests.
        MainActivity.mode = 0;
        MainActivity.isPremium = false;
        // A chained assignment sets all three static activity references to null.
        TextTabActivity.currentActivity = CollageActivity.currentActivity = ImageViewerFirst.activity = null;
    }

    @Test
    public void savedCollageSharesDeletesAndOpensFullView() {
        ImageViewerFirst a = first(image);
        // A non-null drawable shows that the file at the given path was decoded and shown.
        assertNotNull(((ImageView) a.findViewById(R.id.user_img)).getDrawable());
        click(a, R.id.btn_share);
        Uri uri = shared(shadowOf(a).getNextStartedActivity());
        assertTrue(uri.getPath().endsWith("velpicstitch/a.jpg"));
        // The targeted share reuses the exact provider URI from the chooser share but sets a fixed
        // package on the intent.
        click(a, R.id.btn_whatsapp);
        Intent whatsapp = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(uri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        click(a, R.id.btn_instagram);
        assertEquals("com.instagram.android", shadowOf(a).getNextStartedActivity().getPackage());
        // Neither WhatsApp nor a store app: only the toast.
        shadowOf(a.getApplication()).checkActivities(true);
        click(a, R.id.btn_whatsapp);
        assertEquals(a.getString(R.string.newshare_whatsapp), ShadowToast.getTextOfLatestToast());
        // Turned back off so the later starts succeed and can be read with getNextStartedActivity.
        shadowOf(a.getApplication()).checkActivities(false);
        // plus_img opens the full view and passes the same path on in the galaryImage extra.
        click(a, R.id.plus_img);
        Intent full = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewerSecond.class.getName(), full.getComponent().getClassName());
        assertEquals(image.getAbsolutePath(), full.getStringExtra("galaryImage"));

        // Delete asks first: the negative answer keeps both the file and the screen, and the
        // positive one removes the file and finishes.
        click(a, R.id.btn_delete);
        answer(BUTTON_NEGATIVE);
        assertTrue(image.exists());
        assertFalse(a.isFinishing());
        click(a, R.id.btn_delete);
        answer(BUTTON_POSITIVE);
        assertFalse(image.exists());
        assertTrue(a.isFinishing());
    }

    @Test
    public void newGridInModeOneRestartsTemplateScreen() {
        // Mode 1 with no live TextTabActivity means the new-grid confirmation has to start the
        // template screen itself.
        MainActivity.mode = 1;
        // From home the picker opens the collage directly: the template chooser never ran.
        TextTabActivity.currentActivity = null;
        // The recorded collage activity is a bare Activity, so the test can check below that the
        // confirmation finishes it.
        CollageActivity.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewerFirst a = first(image);
        shadowOf(a).clickMenuItem(R.id.select);
        // Confirming finishes the recorded collage activity and the viewer, then starts
        // TextTabActivity.
        answer(BUTTON_POSITIVE);
        assertTrue(CollageActivity.currentActivity.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals(TextTabActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullViewSharesDeletesAndOpensPremiumGalleryInModeOne() {
        MainActivity.mode = 1;
        ImageViewerFirst a = first(image);
        click(a, R.id.plus_img);
        // The full view is built from the exact intent the first viewer started, so the path
        // reaches it unchanged.
        ImageViewerSecond b = Robolectric.buildActivity(ImageViewerSecond.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // btn_more on the full view shares through the same chooser and provider authority.
        click(b, R.id.btn_more);
        assertTrue(shared(shadowOf(b).getNextStartedActivity()).getPath().endsWith("a.jpg"));
        shadowOf(b).clickMenuItem(R.id.menu_album);
        // Without premium, the album item in mode 1 starts nothing.
        assertNull(shadowOf(b).getNextStartedActivity());
        MainActivity.isPremium = true;
        shadowOf(b).clickMenuItem(R.id.menu_album);
        assertEquals(MultiPhotoPremiumActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        // Both viewers finish, so the full view also closes the ImageViewerFirst that opened it.
        assertTrue(a.isFinishing() && b.isFinishing());

        // A fresh first viewer is opened so the test can show that deleting from the full view
        // closes it as well.
        a = first(image);
        b = Robolectric.buildActivity(ImageViewerSecond.class, new Intent().putExtra("galaryImage", image.getAbsolutePath())).setup().get();
        click(b, R.id.btn_delete);
        answer(BUTTON_POSITIVE);
        assertFalse(image.exists());
        assertTrue(a.isFinishing() && b.isFinishing());
    }

    @Test
    public void fullViewOpensGalleryInModeTwo() {
        MainActivity.mode = 2;
        MainActivity.isPremium = true;
        // Mode 2 with premium leads to MultiPhotoSelectActivity rather than the premium gallery,
        // and the viewer finishes.
        ImageViewerSecond b = Robolectric.buildActivity(ImageViewerSecond.class,
                new Intent().putExtra("galaryImage", image.getAbsolutePath())).setup().get();
        shadowOf(b).clickMenuItem(R.id.menu_album);
        assertEquals(MultiPhotoSelectActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void fullViewDeletesByMode() {
        // Mode 0 must run first: it keeps the file and the screen, so a.jpg still exists for the
        // mode 2 pass, which deletes and finishes.
        for (int mode : new int[]{0, 2}) {
            MainActivity.mode = mode;
            ImageViewerSecond b = Robolectric.buildActivity(ImageViewerSecond.class,
                    new Intent().putExtra("galaryImage", image.getAbsolutePath())).setup().get();
            click(b, R.id.btn_delete);
            answer(BUTTON_POSITIVE);
            assertEquals(mode == 0, image.exists());
            assertEquals(mode == 2, b.isFinishing());
        }
    }
}
