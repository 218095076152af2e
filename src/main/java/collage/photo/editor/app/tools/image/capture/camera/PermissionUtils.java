/*
 * Holds the camera and storage permission sets and checks storage access. checkStoragePermission
 * returns true only when every storage permission is granted. At the first missing one it requests
 * the whole set with request code 2 and returns false, and the user's answer arrives later in the
 * activity's onRequestPermissionsResult.
 */
package collage.photo.editor.app.tools.image.capture.camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkStoragePermission(Activity activity) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
                return false;
            }
        }
        return true;
    }
}
