// Stand-in for PictureSelector (not served here): optional crop step for a single picked image.
package com.luck.picture.lib.engine;

import android.app.Activity;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;

public interface CropEngine {
    /** Crop media and hand the (updated) item to call; null means the crop was abandoned. */
    void onStartCrop(Activity activity, LocalMedia media, OnCallbackListener<LocalMedia> call);
}
