/*
 * Implements the picture selector's ImageEngine with Glide. Album covers, grid thumbnails, full
 * images and raw bitmaps each get their own request setup. Every load first checks the context
 * with ActivityCompatHelper.assertValidRequest and returns silently if it fails. pauseRequests and
 * resumeRequests skip that check and act on the RequestManager Glide returns for the context. One
 * shared engine is obtained through getInstance.
 */
package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * @desc：GlideImageEngine
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * Null until the first getInstance call creates it.
     */
    public static GlideImageEngine instance;

    /**
     * Double-checked creation. The outer test skips the lock once the engine exists. The inner
     * test stops two threads that both saw null from each building an engine.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载相册目录封面
     */
    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The 180×180 request is scaled by the 0.5 size multiplier, so the bitmap is decoded at
        // about 90×90. It is then center-cropped, then given 8-pixel rounded corners, in that
        // order.
        RequestBuilder<Bitmap> cover = Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(),
                        new RoundedCorners(8));
        cover
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片列表图片
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid thumbnails are requested at 200×200 and center-cropped, with the library's
        // placeholder shown until the image is ready.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // No override or transform is set, so Glide sizes the load from the ImageView itself.
        Glide.with(context)
                .load(url)
                .into(imageView);

    }

    /**
     * 加载图片获取Bitmap
     */
    @Override
    public void loadImageBitmap(@NonNull Context context, @NonNull String url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // maxWidth and maxHeight bound the decoded size. The result reaches call through
        // BitmapLoadCallback, as null on failure. When the context check fails, call is never
        // invoked.
        Glide.with(context)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .load(url)
                .into(new BitmapLoadCallback(this, call));

    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
