package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import n1.f.a.a0.a0.j.f;
import n1.f.a.e0.l.g;
import n1.f.a.e0.m.d;

/**
 * Load target that puts the finished drawable into imageView.
 */
public class DrawableImageTarget extends g<Drawable> {
    public final ImageView imageView;

    public DrawableImageTarget(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable d<? super Drawable> transition) {
        // Drawables of type f are shown as the bitmap from their e(); all others are set as they
        // are.
        if (resource instanceof f) {
            final Bitmap bitmap = ((f) resource).e();
            imageView.setImageBitmap(bitmap);
        } else {
            this.imageView.setImageDrawable(resource);
        }

    }
}
