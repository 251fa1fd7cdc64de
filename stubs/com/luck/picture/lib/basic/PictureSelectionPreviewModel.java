// Stand-in for PictureSelector (not served here): options chain for the full-screen preview of a given media list.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import java.util.ArrayList;

public final class PictureSelectionPreviewModel {
    private final PictureSelector selector;
    private final SelectorConfig config = new SelectorConfig();

    PictureSelectionPreviewModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionPreviewModel setImageEngine(ImageEngine engine) {
        config.imageEngine = engine;
        return this;
    }

    /** true hides the preview's "Save" action. */
    public PictureSelectionPreviewModel isHidePreviewDownload(boolean hide) {
        config.hidePreviewDownload = hide;
        return this;
    }

    /** Language index (0 zh, 1 zh-TW, 2 en, 4 de, 5 fr, 6 ja, 7 vi, 8 es, 9 pt, 11 ru) for the preview screen. */
    public PictureSelectionPreviewModel setLanguage(int language) {
        config.language = language;
        return this;
    }

    public PictureSelectionPreviewModel setExternalPreviewEventListener(OnExternalPreviewEventListener listener) {
        config.externalPreviewEventListener = listener;
        return this;
    }

    /** Plain preview starting at position; isDisplayDelete adds a delete action. */
    public void startActivityPreview(int position, boolean isDisplayDelete, ArrayList<LocalMedia> list,
                                     ActivityResultLauncher<Intent> launcher) {
        start(position, isDisplayDelete, list, null, false, launcher);
    }

    /**
     * Preview with a select toggle; on leaving, the launcher gets RESULT_OK with the selected items
     * under "extra_result_media".
     */
    public void startActivityPreviewWithSelect(int position, boolean isDisplayDelete, ArrayList<LocalMedia> list,
                                               ArrayList<LocalMedia> selectedList, ActivityResultLauncher<Intent> launcher) {
        start(position, isDisplayDelete, list, selectedList, true, launcher);
    }

    private void start(int position, boolean isDisplayDelete, ArrayList<LocalMedia> list, ArrayList<LocalMedia> selected,
                       boolean withSelect, ActivityResultLauncher<Intent> launcher) {
        Activity activity = selector.getActivity();
        if (activity == null || !ActivityCompatHelper.assertValidRequest(activity) || list == null || list.isEmpty()) {
            return;
        }
        config.previewList = new ArrayList<>(list);
        config.previewSelected = selected != null ? new ArrayList<>(selected) : new ArrayList<LocalMedia>();
        config.previewPosition = Math.max(0, Math.min(position, list.size() - 1));
        config.displayDelete = isDisplayDelete;
        config.previewWithSelect = withSelect;
        config.maxSelectNum = Integer.MAX_VALUE;
        SelectorConfig.preview = config;
        Intent intent = new Intent(activity, PictureSelectorTransparentActivity.class);
        if (launcher != null) {
            launcher.launch(intent);
        } else {
            selector.startActivity(intent);
        }
    }
}
