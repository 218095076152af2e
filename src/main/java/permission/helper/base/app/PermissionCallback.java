/*
 * The two outcomes of one permission request made through PermissionActivity.
 */
package permission.helper.base.app;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
