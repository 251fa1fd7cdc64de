/*
 * A Glide target that puts each loaded drawable into the ImageView given at construction; animated
 * GIFs are shown as their still first frame.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableImageTarget extends SimpleTarget<Drawable> {
    /**
     * The target holds no other state, so every result goes to this one view.
     */
    public final ImageView imageView;

    public DrawableImageTarget(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // Drawables of type GifDrawable are shown as the bitmap from their getFirstFrame(); all
        // others are set as they are.
        if (resource instanceof GifDrawable) {
            final Bitmap bitmap = ((GifDrawable) resource).getFirstFrame();
            imageView.setImageBitmap(bitmap);
        } else {
            this.imageView.setImageDrawable(resource);
        }

    }
}
