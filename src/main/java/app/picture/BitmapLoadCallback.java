/*
 * Glide target that turns one bitmap load into a single OnCallbackListener call: the decoded
 * bitmap on success, or null on failure. The engine passed to the constructor is not stored. With
 * a null listener, both outcomes pass silently.
 */
package app.picture;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.interfaces.OnCallbackListener;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapLoadCallback extends CustomTarget<Bitmap> {
    public final OnCallbackListener listener;

    public BitmapLoadCallback(GlideImageEngine engine, OnCallbackListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * This target keeps no reference to the bitmap, so there is nothing to release when Glide
     * clears the load.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // load success
        if (listener != null) {
            listener.onCall(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // load failed call back
        if (listener != null) {
            listener.onCall(null);
        }
    }
}
