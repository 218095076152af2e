/*
 * Activity base that keeps one pending permission request in fields. requestPermission and
 * setCallback store the permission and the callback. request then checks the grant and either
 * answers at once or asks the system, and onRequestPermissionsResult routes the system's answer to
 * the callback. Both setters must be called before request, which uses both values without
 * checking them.
 */
package permission.helper.base.app;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for one permission: requestPermission(p).setCallback(cb).request(code). An already granted
 * permission answers onGranted at once; otherwise the system's answer arrives in
 * onRequestPermissionsResult.
 */
public class PermissionActivity extends AppCompatActivity {

    private String permission;
    private PermissionCallback callback;
    private int requestCode;

    public PermissionActivity requestPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public PermissionActivity setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request(int code) {
        requestCode = code;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, code);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] results) {
        super.onRequestPermissionsResult(code, permissions, results);
        // A result for another request code is left to the superclass, and without a callback
        // there is nothing to answer.
        if (code != requestCode || callback == null) return;
        // An empty results array, as when the request is interrupted, counts as denied.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) callback.onGranted();
        else callback.onDenied();
    }
}
