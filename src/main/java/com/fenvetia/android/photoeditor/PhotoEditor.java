// Stand-in for the photo-editing component CollageActivity configures with seven tools: it only rotates and saves.
package com.fenvetia.android.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvetia.android.picstitchcollage.R;
import com.fenvetia.android.picstitchcollage.main.activity.SaveAndShareActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the photo of the intent's data Uri or of the SELECTED_PHOTOS path, rotates it, and saves it
 * as a JPEG on Done. A caller that waits for a result gets the saved file's Uri; otherwise the photo
 * goes to the velpicstitch folder and Save & share opens on it.
 */
public class PhotoEditor extends Activity {

    /**
     * The photo being edited; it is replaced by the scaling step and by each rotation, and Done
     * reads it when saving.
     */
    public Bitmap bitmap;
    public ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        imageView = findViewById(R.id.editor_image);
        // A data Uri takes precedence; without one, the SELECTED_PHOTOS extra must hold a file
        // path. try-with-resources closes the stream once decoding ends.
        try (InputStream in = getIntent().getData() != null ? getContentResolver().openInputStream(getIntent().getData())
                : new FileInputStream(getIntent().getStringExtra("SELECTED_PHOTOS"))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unreadable or undecodable source leaves bitmap null, and the activity closes rather
        // than show an empty editor.
        if (bitmap == null) {
            finish();
            return;
        }
        // picresolution sets the target width, and the height keeps the aspect ratio with integer
        // arithmetic: a 4000×3000 photo at width 1080 becomes 1080×810 (3000·1080/4000). Zero or
        // absent keeps the original size.
        int width = getIntent().getIntExtra("picresolution", 0);
        if (width > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.editor_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quarter turn clockwise, one row at a time: row y becomes column height - 1 - y.
                Bitmap rotated = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                int[] row = new int[bitmap.getWidth()];
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
                    // setPixels with a width of 1 and a stride of 1 writes the row downward as one
                    // column, so pixel x of the row lands at (height − 1 − y, x); in a 4×3 image,
                    // row 0 becomes column 2 of the 3×4 result.
                    rotated.setPixels(row, 0, 1, bitmap.getHeight() - 1 - y, 0, 1, row.length);
                }
                bitmap = rotated;
                imageView.setImageBitmap(bitmap);
            }
        });

        findViewById(R.id.editor_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCallingActivity is non-null only when the editor was started for a result,
                // and that case saves into the private cache instead of shared storage.
                boolean forResult = getCallingActivity() != null;
                try {
                    File file;
                    if (forResult) {
                        file = File.createTempFile("edit", ".jpg", getCacheDir());
                    } else {
                        // If the folder cannot be made, the FileOutputStream below throws and the
                        // failure toast shows.
                        File dir = new File(Environment.getExternalStorageDirectory() + "/velpicstitch");
                        dir.mkdirs();
                        file = new File(dir, "velpicstitch" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    if (forResult) {
                        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                    } else {
                        // The scan broadcast makes the new shared file visible to gallery apps
                        // before Save & share opens on its path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        startActivity(new Intent(PhotoEditor.this, SaveAndShareActivity.class).putExtra("path", file.getAbsolutePath()));
                    }
                    // finish is reached only after a successful write, so a failure keeps the
                    // editor open and shows the toast.
                    finish();
                } catch (IOException e) {
                    Toast.makeText(PhotoEditor.this, R.string.editor_save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
