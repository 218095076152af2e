/*
 * Tests the photo picker and the flows around it against the Media provider, registered under the
 * "media" authority that MediaStore's image Uris use. Media keeps its rows in a static list. setUp
 * clears that list, so every test starts with one GIF and five JPEGs. pickFromHome taps a home
 * button, runs the picker it starts, and hands the picker's result back to MainActivity. It
 * returns whatever MainActivity starts next, and the tests follow that into the editor, the
 * collage, and the camera capture.
 */
package com.fenvetia.android.picstitchcollage.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.fenvetia.android.photoeditor.PhotoEditor;
import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.editor.featuresfoto.picker.PhotoPickerActivity;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.main.activity.SaveAndShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** Stands in for Android's media provider: rows of _id, _data, mime_type; a selection "column!=?" only. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so rows outlive a single test until setUp clears them. Each row's
         * _id is its 1-based position in insertion order.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // A Uri whose last segment is "media" lists every row; any other last segment is
                // taken as an _id and selects that row alone. For example, .../images/media/3
                // returns the third row inserted.
                if (!uri.getLastPathSegment().equals("media") && !row.getAsString("_id").equals(uri.getLastPathSegment())) continue;
                // Only the "column!=?" form is handled: the text before "!=" names the column, and
                // rows whose value equals args[0] are skipped. For example, mime_type with
                // image/gif drops the GIF row.
                if (selection != null && row.getAsString(selection.split("!=")[0]).equals(args[0])) continue;
                Object[] values = new Object[projection.length];
                // Fills only the projected columns, in projection order; a column the row lacks
                // comes back as null.
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The _id is set to size + 1 before the add, so ids run 1, 2, 3 and the returned Uri
            // ends in the same id that query looks up.
            values.put("_id", rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }
    }

    /** A 40x20 JPEG, its left half red, its right half blue, registered in the media provider. */
    public static File addImage(String mime) throws IOException {
        // Named from the row count before insert (img0.jpg, img1.jpg and so on), so names never
        // repeat within one test.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/img" + Media.rows.size() + ".jpg");
        file.getParentFile().mkdirs();
        // 800 is 40 x 20 pixels in row-major order; i % 40 is the column, so columns 0 to 19 are
        // red and 20 to 39 are blue.
        int[] px = new int[800];
        for (int i = 0; i < px.length; i++) px[i] = i % 40 < 20 ? Color.RED : Color.BLUE;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps both halves close to pure colour, but JPEG still blurs them a
            // little, so later pixel checks use thresholds.
            Bitmap.createBitmap(px, 40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mime);
        // Inserts through a new instance rather than a ContentResolver, so it also works in tests
        // that never register the provider; the row list is static either way.
        new Media().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Before
    public void setUp() throws IOException {
        // Cleared before any image is added, so ids restart at 1 and file names restart at img0.
        Media.rows.clear();
        // FileProvider keeps the roots of the first test's storage folders; each test has its own.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Robolectric.setupContentProvider(Media.class, "media");
        // Row 1 is the GIF and rows 2 to 6 are the JPEGs.
        addImage("image/gif");
        for (int i = 0; i < 5; i++) addImage("image/jpeg");
        // Granted up front, so home and the picker go straight on without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Tiles are RecyclerView child positions; tile 0 is the camera tile and photo tiles follow it.
     * getChildAt only reaches children that are laid out.
     */
    static void tap(Activity picker, int... tiles) {
        for (int tile : tiles) ((RecyclerView) picker.findViewById(R.id.picker_photos)).getChildAt(tile).performClick();
    }

    static String done(Activity picker) {
        // The done label carries the selection as "Done (n/max)".
        return ((Button) picker.findViewById(R.id.picker_done)).getText().toString();
    }

    /** Home's click starts the picker; the picked photos come back to home, which starts what comes next. */
    static Intent pickFromHome(int button, int... tiles) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The same pick.intent is passed to receiveResult below, so MainActivity matches the
        // answer to this request code.
        assertEquals(27, pick.requestCode);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        tap(picker, tiles);
        picker.findViewById(R.id.picker_done).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to home as its activity result.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Whatever home starts in answer: the editor after the edit button, the collage after the
        // collage button.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void editFromHomeReachesSaveAndShareWithTheRotatedJpeg() {
        // Picks one photo, the first JPEG tile.
        Intent edit = pickFromHome(R.id.editFunction, 1);
        assertEquals(PhotoEditor.class.getName(), edit.getComponent().getClassName());
        PhotoEditor editor = Robolectric.buildActivity(PhotoEditor.class, edit).setup().get();
        editor.findViewById(R.id.editor_rotate).performClick();
        editor.findViewById(R.id.editor_done).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("path");
        // Passing path as the message shows the actual path if the assert fails.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/velpicstitch/velpicstitch"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Turning 40x20 a quarter turn gives an image 20 wide and 40 tall.
        assertEquals(20, saved.getWidth());
        assertEquals(40, saved.getHeight());
        // A quarter turn clockwise: the left (red) half is now on top.
        assertTrue(Color.red(saved.getPixel(10, 5)) > 200 && Color.blue(saved.getPixel(10, 5)) < 60);
        assertTrue(Color.blue(saved.getPixel(10, 35)) > 200 && Color.red(saved.getPixel(10, 35)) < 60);
        SaveAndShareActivity saveAndShare = Robolectric.buildActivity(SaveAndShareActivity.class, share).setup().get();
        // The save screen shows the same path it was handed.
        assertEquals(path, ((android.widget.TextView) saveAndShare.findViewById(R.id.path)).getText().toString());
    }

    @Test
    public void collagePicksThreeAndReachesTheCollage() {
        // Tiles 1, 2 and 3 are three JPEGs.
        Intent collage = pickFromHome(R.id.collage, 1, 2, 3);
        assertEquals("com.fenvetia.android.activity.CollageActivity", collage.getComponent().getClassName());
        ArrayList<Uri> uris = collage.getParcelableArrayListExtra("KEY_DATA_RESULT");
        assertEquals(3, uris.size());
        // Picked photos come back as media content Uris (the base Uri plus "/" and an id), not as
        // file paths.
        assertTrue(uris.get(0).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertEquals(1, collage.getIntExtra("page", -1));
    }

    @Test
    public void pickerLeavesGifsOutRefusesPastMaxCountAndHidesTheBannerOnNoFill() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class).putExtra("MAX_COUNT", 3);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Idling lets the banner request end with no fill, after which the banner and its shimmer
        // are both hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, picker.findViewById(R.id.banner_container).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.shimmer_container).getVisibility());
        // Six items: the camera tile plus the five JPEGs; the GIF row is left out.
        assertEquals(6, ((RecyclerView) picker.findViewById(R.id.picker_photos)).getAdapter().getItemCount());
        // Done stays disabled until at least one photo is picked.
        assertFalse(picker.findViewById(R.id.picker_done).isEnabled());
        // With MAX_COUNT 3, the fourth tap is refused with a toast and the count stays at 3/3.
        tap(picker, 1, 2, 3, 4);
        assertEquals("Done (3/3)", done(picker));
        assertEquals("You can pick up to 3 photos", ShadowToast.getTextOfLatestToast());
        // More taps after the refusal still end at 3/3, so the limit keeps holding.
        tap(picker, 2, 4);
        assertEquals("Done (3/3)", done(picker));
    }

    @Test
    public void cameraTilePicksTheNewPhotoThroughMediaStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class).putExtra("MAX_COUNT", 9);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        // Tile 0 is the camera tile; tapping it starts a capture for a result rather than
        // selecting a photo.
        tap(picker, 0);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT tells the camera where to write; nothing is written here, only the result
        // is delivered.
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK with no data intent is how a capture answers when it wrote to EXTRA_OUTPUT;
        // the picker then selects the new photo.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals("Done (1/9)", done(picker));
        picker.findViewById(R.id.picker_done).performClick();
        Uri picked = shadowOf(picker).getResultIntent().<Uri>getParcelableArrayListExtra("intent_path").get(0);
        // Queried through the content resolver, so Media's id lookup answers for the picked Uri.
        Cursor cursor = picker.getContentResolver().query(picked, new String[]{"_data"}, null, null, null);
        cursor.moveToFirst();
        assertTrue(cursor.getString(0).endsWith(".jpg"));
        // Six rows from setUp, plus the one row the picker inserted for the captured photo.
        assertEquals(7, Media.rows.size());
    }
}
