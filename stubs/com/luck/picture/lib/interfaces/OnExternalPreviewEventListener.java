// Stand-in for PictureSelector (not served here): events from the external preview screen (delete, save).
package com.luck.picture.lib.interfaces;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

public interface OnExternalPreviewEventListener {
    /** The item at position was deleted in the preview. */
    void onPreviewDelete(int position);

    /** Return true to handle saving the media yourself; false lets the preview save it to the gallery. */
    boolean onLongPressDownload(Context context, LocalMedia media);
}
