/*
 * Shows the profile photo stored at a path passed in the launching intent, or a default drawable
 * when it cannot be loaded, in a square view sized to the shorter screen side. The save button
 * asks for storage permission through PhotoPermissionListener, which is given the click callback;
 * the callback's activity field leads back to this activity. When a result arrives for request
 * 1000, Glide loads the returned image into the view and, once it is ready, writes it as JPEG to
 * the same photoPath that loadPhoto read, replacing that file. The static getters expose photoPath
 * and photoView to other classes.
 */
package com.elrerix.cleaner.mvp.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;

import me.jessyan.autosize.utils.ScreenUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.setting.handler.PhotoPermissionListener;
import app.util.BitmapUtils;
import app.util.DeviceUtils;
import app.util.DrawableBuilder;
import app.util.PermissionUtils;
import app.util.StatusBarUtil;

public class PhotoActivity extends NoStatusBarActivity {
    public TitleView titleView;
    public ImageView photoView;
    public TextView saveButton;
    public String photoPath;

    /**
     * Must run after initViews because it writes into photoView. It also sets photoPath, which
     * onActivityResult later uses as the save destination.
     */
    public final void loadPhoto() {
        photoPath = getIntent().getExtras().getString("photo_path");
        Bitmap bitmap = BitmapUtils.loadBitmap(photoPath);
        // A null bitmap, for example when no file exists at the path yet, falls back to the
        // default drawable.
        if (null != bitmap) {
            photoView.setImageBitmap(bitmap);
        } else {
            photoView.setImageResource(R.drawable.device_small);
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.backIcon.setOnClickListener(v -> finish());
        photoView = findViewById(R.id.photo_view);
        saveButton = findViewById(R.id.save_button);

        DrawableBuilder builder = DrawableBuilder.create();
        // A 26.5dp corner radius gives the dark save button rounded ends.
        builder.setCornerRadius(DeviceUtils.dpToPx(26.5f));
        builder.setColor(Color.parseColor("#292929"));
        Drawable drawable = builder.build();
        saveButton.setBackground(drawable);
        saveButton.setOnClickListener(new PhotoPermissionCallback() {
            @Override
            public void onClick(View v) {
                // Here `this` is the anonymous callback, not the activity; the listener reaches
                // the activity through the callback's activity field.
                PermissionUtils.requestStoragePermission(PhotoActivity.this, new PhotoPermissionListener(this));
            }
        });

        // Make the photo a square as wide as the shorter screen side
        photoView.post(new Runnable() {
            @Override
            public void run() {
                int[] size = ScreenUtils.getScreenSize(getActivityContext());
                int s = Math.min(size[0], size[1]);
                photoView.getLayoutParams().width = s;
                photoView.getLayoutParams().height = s;
                photoView.requestLayout();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with RESULT_OK is handled; the picked image's URI is read from data.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Glide.with(getActivityContext()).load(uri)
                    .placeholder(R.drawable.device_small)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves Glide's normal failure handling in place, so
                            // the placeholder stays in the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Saves the loaded image over the file at photoPath. Returning false
                            // still lets Glide put the drawable into photoView.
                            Bitmap bitmap = BitmapUtils.drawableToBitmap(resource);
                            BitmapUtils.saveBitmap(bitmap, photoPath, Bitmap.CompressFormat.JPEG);
                            return false;
                        }
                    })
                    .into(photoView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // initViews must come first so that loadPhoto has a photoView to fill.
        initViews();
        loadPhoto();
    }

    /**
     * Save button click; the permission and pick callbacks reach the activity through it.
     */
    public abstract class PhotoPermissionCallback implements View.OnClickListener {
        public final PhotoActivity activity = PhotoActivity.this;
    }

    public static String getPhotoPath(PhotoActivity activity) {
        return activity.photoPath;
    }

    public static ImageView getPhotoView(PhotoActivity activity) {
        return activity.photoView;
    }
}
