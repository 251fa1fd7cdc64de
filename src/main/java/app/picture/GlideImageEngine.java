package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import n1.f.a.a0.a0.f.i;
import n1.f.a.a0.a0.f.o0;
import n1.f.a.c;
import n1.f.a.u;

/**
 * @desc：GlideImageEngine
 */
public class GlideImageEngine implements ImageEngine {

    public static GlideImageEngine instance;

    /**
     * Lazily creates one shared engine. The second check inside the lock stops two threads that
     * both saw null from creating two instances.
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
        // Each load silently does nothing when the context fails assertValidRequest.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        u<Bitmap> cover = c.u(context)
                .c()
                .F0(url)
                .Y(180, 180)
                .g0(0.5f)
                .m0(new i(),
                        new o0(8));
        cover
                .Z(R.drawable.ps_image_placeholder)
                .z0(imageView);
    }

    /**
     * 加载图片列表图片
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        c.u(context)
                .m(url)
                .Y(200, 200)
                .d()
                .Z(R.drawable.ps_image_placeholder)
                .z0(imageView);
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        c.u(context)
                .m(url)
                .z0(imageView);

    }

    /**
     * 加载图片获取Bitmap
     */
    @Override
    public void loadImageBitmap(@NonNull Context context, @NonNull String url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
        // When rejected here, the callback is never invoked, not even with null, so callers must
        // not wait on it.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        c.u(context)
                .c()
                .Y(maxWidth, maxHeight)
                .F0(url)
                .w0(new BitmapLoadCallback(this, call));

    }

    /**
     * Unlike the load methods, pause and resume do not check the context first.
     */
    @Override
    public void pauseRequests(Context context) {
        c.u(context).p();
    }

    @Override
    public void resumeRequests(Context context) {
        c.u(context).q();
    }
}
