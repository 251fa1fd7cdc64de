// Stand-in for PictureSelector (not served here): settings of the open picker / preview; kept statically because listeners and engines cannot travel in an Intent.
package com.luck.picture.lib.basic;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.CropEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;

final class SelectorConfig {
    /** Result key of the preview screen (selected items). */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    static SelectorConfig gallery;
    static SelectorConfig preview;

    // picker
    int chooseMode = SelectMimeType.TYPE_ALL;
    ImageEngine imageEngine;
    int selectionMode = SelectModeConfig.MULTIPLE;
    int maxSelectNum = 9;
    int minSelectNum = 0;
    boolean previewImage = true;
    boolean previewVideo = true;
    boolean displayCamera = true;
    boolean withSelectVideoImage = true;
    boolean selectZoomAnim = false;
    boolean gif = true;
    String outputCameraDir;
    CropEngine cropEngine;
    CompressEngine compressEngine;
    OnResultCallbackListener<LocalMedia> resultListener;

    // preview
    boolean hidePreviewDownload;
    int language = -1;
    OnExternalPreviewEventListener externalPreviewEventListener;
    ArrayList<LocalMedia> previewList;
    ArrayList<LocalMedia> previewSelected;
    int previewPosition;
    boolean displayDelete;
    boolean previewWithSelect;
}
