// Overlay ("display over other apps") permission: the check and the request through the system settings screen.
package app.floatwindow.permission.checker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.floatwindow.permission.callback.PermissionCallback;

public final class PopupPermissionChecker {

    private static final String REQUEST_TAG = "overlay_permission_request";

    private PopupPermissionChecker() {
    }

    /**
     * Before API 23 the permission is granted with the install.
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean isOverlayAllowed(Context context) {
        return hasPermission(context);
    }

    public static void requestOverlayPermission(Activity activity, @Nullable PermissionCallback callback) {
        requestPopupPermission(activity, callback);
    }

    /**
     * Already granted: the callback gets true at once. Otherwise the app's overlay settings screen is
     * opened and the callback gets the state found when the user comes back. Without a
     * FragmentActivity the screen is only opened and the callback is not called.
     */
    public static void requestPopupPermission(Activity activity, @Nullable PermissionCallback callback) {
        if (hasPermission(activity)) {
            if (callback != null) {
                callback.onPermissionResult(true);
            }
            return;
        }
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, REQUEST_TAG).commitAllowingStateLoss();
        } else {
            try {
                activity.startActivity(settingsIntent(activity));
            } catch (Exception ignore) {
            }
        }
    }

    static Intent settingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
    }

    /**
     * Headless fragment that opens the settings screen for a result and reports back once.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x0F10;

        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            try {
                startActivityForResult(settingsIntent(requireContext()), REQUEST_CODE);
            } catch (Exception e) {
                finish(false);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                finish(hasPermission(requireContext()));
            }
        }

        private void finish(boolean granted) {
            PermissionCallback cb = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (cb != null) {
                cb.onPermissionResult(granted);
            }
        }
    }
}
