package app.setting.handler;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.mvp.setting.PhotoActivity;

import n1.f.a.a0.a;
import n1.f.a.a0.y.s0;
import n1.f.a.e0.f;
import n1.f.a.e0.l.i;

import app.util.BitmapUtils;

public class PhotoLoadListener implements f<Drawable> {

    public final PhotoPickCallback callback;

    public PhotoLoadListener(PhotoPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, i<Drawable> target, a dataSource, boolean isFirstResource) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
        BitmapUtils.saveBitmap(bitmap, PhotoActivity.getPhotoPath(callback.permissionHelper.holder.activity), Bitmap.CompressFormat.JPEG);
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable s0 e, Object model, i<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
