/*
 * Receives the result of the Glide load started by PhotoPickCallback. When the picked image is
 * ready, it is converted to a Bitmap and saved as JPEG at the activity's photo path, which is
 * reached through the callback, permission listener and holder.
 */
package app.setting.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.mvp.setting.PhotoActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util.BitmapUtils;

public class PhotoLoadListener implements RequestListener<Drawable> {

    public final PhotoPickCallback callback;

    public PhotoLoadListener(PhotoPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        BitmapUtils.saveBitmap(bitmap, PhotoActivity.getPhotoPath(callback.permissionHelper.holder.activity), Bitmap.CompressFormat.JPEG);
        // Returning false lets Glide still put the image into the target view; onLoadFailed also
        // returns false, so Glide handles failures itself.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
