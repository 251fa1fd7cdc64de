/*
 * Runs a feedback screen where the user types up to 500 characters, attaches up to three gallery
 * images and submits them with device and app details. onCreate inflates the layout and then calls
 * initViews, which wires the text limit, the three image slots and the submit button. Each slot
 * click starts a gallery pick with its own request code, and onActivityResult loads the result
 * into that slot. It also reveals the next slot and stores a compressed base64 JPEG data URI in
 * imagePaths. On submit, imagePaths and the form fields are passed to
 * VersionUpdater.uploadFeedback through ThreadUtils.execute.
 */
package com.elrerix.cleaner.mvp.feedback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.widget.TransableTextView;
import com.safedk.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.util.AppUtils;
import app.util.LocaleUtils;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.VersionUpdater;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;

public class FeedbackActivity extends NoStatusBarActivity {
    public EditText contentInput;
    public TextView counterView;

    public ImageView firstImage;
    public ImageView firstRemove;
    public ImageView secondImage;
    public ImageView secondRemove;
    public ImageView thirdImage;
    public ImageView thirdRemove;

    /**
     * Despite the names, these hold the data URI strings made by toDataUri for each slot, not file
     * paths, so the matching entry can be taken out of imagePaths.
     */
    public String firstImagePath;
    public String secondImagePath;
    public String thirdImagePath;
    /**
     * Encoded images sent on submit; as a HashSet, two slots holding identical encoded images keep
     * only one entry.
     */
    public Set<String> imagePaths = new HashSet<>();

    public EditText contactInput;
    public TransableTextView submitView;
    /**
     * Starts empty, so onActivityResult only uses it when something has set a path before the
     * result arrives; it is cleared after every result.
     */
    public String pendingPhotoPath = "";
    public TitleView titleView;

    /**
     * Returns an empty string when the file cannot be decoded; otherwise the downscaled bitmap is
     * compressed to JPEG at quality 40 and prefixed as a data URI.
     */
    public static String toDataUri(String imagePath) {
        Bitmap bitmap = decodeSampledBitmap(imagePath);
        if (bitmap == null) {
            return "";
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
            byte[] imageBytes = byteArrayOutputStream.toByteArray();
            return "data:image/jpg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT);
        }
    }

    /**
     * Decodes twice: the first pass with inJustDecodeBounds only fills outWidth and outHeight, and
     * the second decodes pixels at the computed sample size, aiming near 480 by 800.
     */
    public static Bitmap decodeSampledBitmap(String imagePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int reqWidth = 480;
        int reqHeight = 800;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Takes the smaller rounded ratio of the two sides so neither side drops far below its target.
     * Example: a 1080x1920 image gives round(1920/800)=2 and round(1080/480)=2, so 2. A 2000 wide,
     * 1000 high image gives 1 and 4, so 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = (halfHeight < halfWidth) ? halfHeight : halfWidth;
        }
        return inSampleSize;
    }

    /**
     * Reads the MediaStore DATA column of the first row; returns null when the query yields no
     * cursor or no rows, and also when reading the column throws, since res stays null.
     */
    public final String getRealPathFromUri(Context context, Uri contentUri) {
        String res = null;
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            try {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                res = cursor.getString(columnIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return res;
    }

    public final void initViews() {
        contentInput = findViewById(R.id.feedback_content);
        contentInput = findViewById(R.id.feedback_content);
        counterView = findViewById(R.id.feedback_counter);
        // Updates the counter on every edit and trims input that has gone past 500 characters.
        contentInput.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against the limit, for example "12/500".
                counterView.setText(s.toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = FeedbackActivity.this.contentInput.getSelectionStart();
                selectionEnd = FeedbackActivity.this.contentInput.getSelectionEnd();
                // When over the limit, deletes from one character before the selection start up to
                // the selection end, then re-sets the text and restores the cursor to the saved
                // end.
                if (lastText.length() > 500) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    FeedbackActivity.this.contentInput.setText(s);
                    FeedbackActivity.this.contentInput.setSelection(tempSelection);
                }
            }
        });
        firstImage = findViewById(R.id.shot_first);
        firstRemove = findViewById(R.id.remove_first);
        secondImage = findViewById(R.id.shot_second);
        secondRemove = findViewById(R.id.remove_second);
        thirdImage = findViewById(R.id.shot_third);
        thirdRemove = findViewById(R.id.remove_third);
        // Request codes 10, 11 and 12 tell onActivityResult which slot the picked image belongs
        // to.
        firstImage.setOnClickListener(v -> {
            pickImage(10);
        });
        // Clearing a slot restores the add placeholder and drops that slot's encoded image, so it
        // is no longer uploaded.
        firstRemove.setOnClickListener(v -> {
            firstRemove.setVisibility(View.GONE);
            firstImage.setImageResource(R.drawable.add_img);
            imagePaths.remove(firstImagePath);
        });
        secondImage.setOnClickListener(v -> {
            pickImage(11);
        });
        secondRemove.setOnClickListener(v -> {
            secondRemove.setVisibility(View.GONE);
            secondImage.setImageResource(R.drawable.add_img);
            imagePaths.remove(secondImagePath);
        });
        thirdImage.setOnClickListener(v -> {
            pickImage(12);
        });
        thirdRemove.setOnClickListener(v -> {
            thirdRemove.setVisibility(View.GONE);
            thirdImage.setImageResource(R.drawable.add_img);
            imagePaths.remove(thirdImagePath);
        });

        contactInput = findViewById(R.id.feedback_contact);
        submitView = findViewById(R.id.btn_submit);
        submitView.setOnClickListener(v -> {
            // Empty content blocks submission and only shows a hint; any contact text and images
            // are allowed to be empty.
            if (!TextUtils.isEmpty(contentInput.getText().toString())) {
                String country = LocaleUtils.getSystemCountry();
                String appVersion = AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode() + ")";
                String deviceModel = Build.MANUFACTURER + "_" + Build.MODEL;
                String deviceVersion = Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT;
                String content = contentInput.getText().toString();
                String contact = contactInput.getText().toString();
                String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date());
                String id = AppUtils.getAndroidId(this);
                // This is the same set object, not a copy, handed to the upload task.
                Set<String> list = imagePaths;
                // Upload runs through ThreadUtils.execute; the success toast and finish() follow
                // right away without waiting for any upload result.
                ThreadUtils.execute(() -> VersionUpdater.uploadFeedback(country, appVersion, deviceModel, deviceVersion, content, list, contact, date, id));
                hideKeyboard();
                Toast.makeText(this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                hideKeyboard();
                Toast.makeText(this, getString(R.string.submit_null), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public final void pickImage(int reqCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResultWithLog(this, pickIntent, reqCode);
    }

    /**
     * Logs a fixed message before starting; a null intent is logged but not started.
     */
    public static void startActivityForResultWithLog(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

    // Request codes 10, 11 and 12 belong to the first, second and third screenshot slot.
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                // With no returned intent but a pending path, the image comes from that path
                // instead of a content URI.
                if (data == null && !pendingPhotoPath.isEmpty()) {
                    // Memory and disk caching are turned off, so each load reads the image afresh.
                    Glide.with(this).load(pendingPhotoPath)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(firstImage);
                    firstRemove.setVisibility(View.VISIBLE);
                    // Picking the first image reveals the second slot; the second likewise reveals
                    // the third.
                    secondImage.setVisibility(View.VISIBLE);
                    imagePaths.add(toDataUri(pendingPhotoPath));
                    break;
                }
                if (data != null) {
                    Glide.with(this).load(data.getData())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(firstImage);
                    firstRemove.setVisibility(View.VISIBLE);
                    secondImage.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    // The slot's previous encoded image is removed before the new one is added, so
                    // replacing an image keeps one entry per slot.
                    imagePaths.remove(firstImagePath);
                    // The content URI is resolved to a file path and encoded; a path that cannot
                    // be resolved or decoded yields an empty string entry.
                    firstImagePath = toDataUri(getRealPathFromUri(this, data.getData()));
                    imagePaths.add(firstImagePath);
                }
                break;
            case 11:
                if (data == null && !pendingPhotoPath.isEmpty()) {
                    Glide.with(this).load(pendingPhotoPath)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(secondImage);
                    secondRemove.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.VISIBLE);
                    imagePaths.add(toDataUri(pendingPhotoPath));
                    break;
                }
                if (data != null) {
                    Glide.with(this).load(data.getData())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(secondImage);
                    secondRemove.setVisibility(View.VISIBLE);
                    thirdImage.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    imagePaths.remove(secondImagePath);
                    secondImagePath = toDataUri(getRealPathFromUri(this, data.getData()));
                    imagePaths.add(secondImagePath);
                }
                break;
            case 12:
                if (data == null && !pendingPhotoPath.isEmpty()) {
                    Glide.with(this).load(pendingPhotoPath)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(thirdImage);
                    thirdRemove.setVisibility(View.VISIBLE);
                    imagePaths.add(toDataUri(pendingPhotoPath));
                    break;
                }
                if (data != null) {
                    Glide.with(this).load(data.getData())
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(thirdImage);
                    thirdRemove.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    imagePaths.remove(thirdImagePath);
                    thirdImagePath = toDataUri(getRealPathFromUri(this, data.getData()));
                    imagePaths.add(thirdImagePath);
                }
                break;
        }
        // Cleared after every result, including cancelled picks with no data, so a stale path is
        // not applied to a later result.
        pendingPhotoPath = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // titleView is assigned inside this call, before its title and back icon are used below.
        StatusBarUtil.setColor(this, Color.TRANSPARENT, titleView = findViewById(R.id.title_container));
        titleView.titleText.setText(getString(R.string.submit_feedback));
        titleView.backIcon.setOnClickListener(v -> finish());
        // Must follow setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }
}
