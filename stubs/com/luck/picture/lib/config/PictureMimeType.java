// Stand-in for PictureSelector (not served here): classifies MIME type strings.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** SelectMimeType.TYPE_VIDEO, TYPE_AUDIO, or TYPE_IMAGE for anything else. */
    public static int getMimeType(String mimeType) {
        if (isHasVideo(mimeType)) {
            return SelectMimeType.TYPE_VIDEO;
        }
        if (isHasAudio(mimeType)) {
            return SelectMimeType.TYPE_AUDIO;
        }
        return SelectMimeType.TYPE_IMAGE;
    }

    public static boolean isHasGif(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).equals("image/gif");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("video");
    }

    public static boolean isHasAudio(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("audio");
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image");
    }
}
