/*
 * Opens the gallery picker once permission is granted, passing the holder's activity, the values
 * 1, 1 and true, and a PhotoPickCallback that refers back to this listener; denial and onResult do
 * nothing.
 */
package app.setting.handler;

import com.elrerix.cleaner.mvp.setting.PhotoActivity;

import app.util.PermissionUtils;
import app.util.PictureSelectUtil;

public class PhotoPermissionListener implements PermissionUtils.PermissionCallback {

    public final PhotoActivity.PhotoPermissionCallback holder;

    public PhotoPermissionListener(PhotoActivity.PhotoPermissionCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onGranted() {
        PictureSelectUtil.openGalleryForActivity(holder.activity, 1, 1, true, new PhotoPickCallback(this));
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onResult() {
    }
}
