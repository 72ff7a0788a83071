/*
 * Single-method hook for checking a permission request code; implementations decide what is
 * invalid.
 */
package app.permission;

public interface RequestCodeValidator {
    void validateRequestPermissionsRequestCode(int requestCode);
}
