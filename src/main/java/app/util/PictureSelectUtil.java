/*
 * Wrappers over PictureSelector that open its gallery picker or its preview screen with Glide
 * image loading and fixed options. Gallery calls fill in a default for each null argument and
 * deliver picks to the given OnResultCallbackListener. Preview calls all pass through
 * launchPreview, which picks a plain preview or one that also carries a selected list, and start
 * it with the given ActivityResultLauncher.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import com.luck.picture.lib.basic.PictureSelectionPreviewModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

import app.picture.GlideImageEngine;

public abstract class PictureSelectUtil {
    /**
     * Photos taken from the picker camera go to a pic_camara folder under
     * FileUtils2.getBaseDirectory(), computed once when the class loads.
     */
    public static final String cameraDir = FileUtils2.getBaseDirectory() + File.separator + "pic_camara";

    /**
     * Offers images and videos together, with GIFs shown and video playback in preview. Null
     * arguments fall back to selection mode 1, at most 3 items and a visible camera button, so
     * openAllMedia(s, null, null, null, cb) acts like openAllMedia(s, 1, 3, true, cb). No crop or
     * compress engine is set.
     */
    public static void openAllMedia(PictureSelector selector,
                                    @Nullable Integer selectionMode,
                                    Integer maxSelectNum,
                                    Boolean displayCamera,
                                    OnResultCallbackListener<LocalMedia> callback) {

        selector.openGallery(SelectMimeType.ofAll()) // 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectionMode(selectionMode == null ? 1 : selectionMode) // 单选1，多选2
                .setMaxSelectNum(maxSelectNum == null ? 3 : maxSelectNum) // 最大图片选择数量
                .setMinSelectNum(0) // 最小选择数量
                .isPreviewImage(true) // 是否可预览图片
                .isPreviewVideo(true) // 是否预览视频(播放)
                .isDisplayCamera(displayCamera == null || displayCamera) // 是否显示拍照按钮
                .isWithSelectVideoImage(true) // 图片和视频是否可以同选
                .setOutputCameraDir(cameraDir)
                .isSelectZoomAnim(true) // 图片列表点击缩放效果
                .setCropEngine(null)
                .setCompressEngine(null)
                .isGif(true) // 是否显示gif图片
                .forResult(callback); //结果回调onResult(List<LocalMedia> result)
    }

    /**
     * Uses the same defaults as openAllMedia, but lists images only, turns off mixed image and
     * video selection, hides GIFs and sets no video preview option.
     */
    public static void openImagesOnly(PictureSelector selector,
                                      @Nullable Integer selectionMode,
                                      Integer maxSelectNum,
                                      Boolean displayCamera,
                                      OnResultCallbackListener<LocalMedia> callback) {

        selector.openGallery(SelectMimeType.ofImage()) // 全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideImageEngine.getInstance())
                .setSelectionMode(selectionMode == null ? 1 : selectionMode) // 单选1，多选2
                .setMaxSelectNum(maxSelectNum == null ? 3 : maxSelectNum) // 最大图片选择数量
                .setMinSelectNum(0) // 最小选择数量
                .isPreviewImage(true) // 是否可预览图片
                .isDisplayCamera(displayCamera == null || displayCamera) // 是否显示拍照按钮
                .isWithSelectVideoImage(false) // 图片和视频是否可以同选
                .setOutputCameraDir(cameraDir)
                .isSelectZoomAnim(true) // 图片列表点击缩放效果
                .setCropEngine(null)
                .setCompressEngine(null)
                .isGif(false) // 是否显示gif图片
                .forResult(callback); //结果回调onResult(List<LocalMedia> result)
    }

    /**
     * The fragment entry opens all media types, unlike the activity entry, which opens images
     * only.
     */
    public static void openGalleryForFragment(BaseFragment fragment,
                                              @Nullable Integer selectionMode,
                                              @Nullable Integer maxSelectNum,
                                              @Nullable Boolean displayCamera,
                                              OnResultCallbackListener<LocalMedia> callback) {
        openAllMedia(PictureSelector.create(fragment), selectionMode, maxSelectNum, displayCamera, callback);
    }

    /**
     * The activity entry uses the images-only picker, so videos and GIFs are not offered here.
     */
    public static void openGalleryForActivity(BaseActivity activity,
                                              @Nullable Integer selectionMode,
                                              @Nullable Integer maxSelectNum,
                                              @Nullable Boolean displayCamera,
                                              OnResultCallbackListener<LocalMedia> callback) {
        openImagesOnly(PictureSelector.create(activity), selectionMode, maxSelectNum, displayCamera, callback);
    }

    /**
     * Plain preview: no selected list, download option left visible, not a bottom preview and no
     * external event listener.
     */
    public static void startPreview(final Activity activity, final int position, final ArrayList<LocalMedia> medias, ActivityResultLauncher<Intent> launcher) {
        startPreviewSelected(activity, position, false, medias, null, launcher);
    }

    /**
     * openExternalPreview is only passed on: true sends selectedMedias to the select-capable
     * preview, while false leaves them unused.
     */
    public static void startPreviewSelected(final Activity activity, final int position, boolean openExternalPreview, final ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selectedMedias, ActivityResultLauncher<Intent> launcher) {
        launchPreview(activity, position, false, false, openExternalPreview, null, medias, selectedMedias, launcher);
    }

    /**
     * Builds the preview model with the language position from LocaleUtils for this activity and
     * the optional event listener, then starts the preview at position within medias.
     * selectedMedias reaches the library only when openExternalPreview is true.
     */
    public static void launchPreview(final Activity activity, final int position, final boolean hidePreviewDownload, final boolean isBottomPreview, boolean openExternalPreview, final OnExternalPreviewEventListener externalPreviewEventListener,
                                     final ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selectedMedias, ActivityResultLauncher<Intent> launcher) {
        PictureSelectionPreviewModel previewModel = PictureSelector.create(activity)
                .openPreview()
                .setImageEngine(GlideImageEngine.getInstance())
                .isHidePreviewDownload(hidePreviewDownload)
                .setLanguage(LocaleUtils.getLanguagePosition(activity))
                .setExternalPreviewEventListener(externalPreviewEventListener);
        if (openExternalPreview) {
            previewModel.startActivityPreviewWithSelect(position, isBottomPreview, medias, selectedMedias, launcher);
        } else {
            previewModel.startActivityPreview(position, isBottomPreview, medias, launcher);
        }
    }
}
