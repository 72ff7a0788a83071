/*
 * Callback for receiving the outcome of a runtime permission request.
 */
package app.permission;

public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
