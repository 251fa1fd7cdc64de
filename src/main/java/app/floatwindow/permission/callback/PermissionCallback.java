// Callback of the overlay ("display over other apps") permission request of PopupPermissionChecker.
package app.floatwindow.permission.callback;

public interface PermissionCallback {
    void onPermissionResult(boolean granted);
}
