// Stand-in for PictureSelector (not served here): picker options chain; forResult opens the MediaStore picker activity.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CropEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;

public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final SelectorConfig config = new SelectorConfig();

    PictureSelectionModel(PictureSelector selector, int chooseMode) {
        this.selector = selector;
        config.chooseMode = chooseMode;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    /** SelectModeConfig.SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel setSelectionMode(int selectionMode) {
        config.selectionMode = selectionMode == SelectModeConfig.SINGLE ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        config.maxSelectNum = Math.max(1, maxSelectNum);
        return this;
    }

    public PictureSelectionModel setMinSelectNum(int minSelectNum) {
        config.minSelectNum = Math.max(0, minSelectNum);
        return this;
    }

    public PictureSelectionModel isPreviewImage(boolean enable) {
        config.previewImage = enable;
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean enable) {
        config.previewVideo = enable;
        return this;
    }

    public PictureSelectionModel isDisplayCamera(boolean enable) {
        config.displayCamera = enable;
        return this;
    }

    /** false: a selection holds either images or videos, never both. */
    public PictureSelectionModel isWithSelectVideoImage(boolean enable) {
        config.withSelectVideoImage = enable;
        return this;
    }

    /** Folder for photos taken from the picker (honoured before Android 10; later versions save to DCIM/Camera). */
    public PictureSelectionModel setOutputCameraDir(String dir) {
        config.outputCameraDir = dir;
        return this;
    }

    public PictureSelectionModel isSelectZoomAnim(boolean enable) {
        config.selectZoomAnim = enable;
        return this;
    }

    public PictureSelectionModel setCropEngine(CropEngine engine) {
        config.cropEngine = engine;
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressEngine engine) {
        config.compressEngine = engine;
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        config.gif = enable;
        return this;
    }

    /** Opens the picker; the listener gets the picked items, or onCancel when the picker is left. */
    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Activity activity = selector.getActivity();
        // A null Activity makes this stub return quietly, and a null listener is stored without a
        // check; PictureSelector's own forResult throws a NullPointerException in both cases.
        if (activity == null || !ActivityCompatHelper.assertValidRequest(activity)) {
            return;
        }
        config.resultListener = listener;
        SelectorConfig.gallery = config;
        selector.startActivity(new Intent(activity, PictureSelectorSupporterActivity.class));
    }
}
