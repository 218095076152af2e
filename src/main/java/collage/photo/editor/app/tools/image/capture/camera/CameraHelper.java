/*
 * Prepares a camera capture into a new JPEG file in the app's external pictures folder and, after
 * the shot, asks the media scanner to index that file. createCaptureIntent must run first, because
 * it sets photoPath, which handleCapturedPhoto then scans.
 */
package collage.photo.editor.app.tools.image.capture.camera;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class CameraHelper {

    private final Activity activity;
    public String photoPath;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public Intent createCaptureIntent() throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds its own random characters after the timestamped prefix, so names
        // stay unique; the file exists empty until the camera writes into it.
        File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, "com.fenvetia.android.picstitchcollage.provider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    public void handleCapturedPhoto() {
        MediaScannerConnection.scanFile(activity, new String[]{photoPath}, null, null);
    }
}
