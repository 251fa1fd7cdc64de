package app.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types by extension, as an IntStringPair of a type code and the MIME type. The codes of the
 * document kinds are the ones the file lists pick their icons by: 100 apk, 101 archive, 102 Word,
 * 103 spreadsheet, 104 pdf, 105 slides, 106 text; then 200 image, 300 video, 400 audio and 500
 * temporary/cache files (tmp, log, bak...). 0 is an unknown extension.
 */
public abstract class FileTypeUtils {

    private static final int UNKNOWN = 0;
    private static final int PACKAGE = 100;
    private static final int ARCHIVE = 101;
    private static final int WORD = 102;
    private static final int SHEET = 103;
    private static final int PDF = 104;
    private static final int SLIDES = 105;
    private static final int TEXT = 106;
    private static final int IMAGE = 200;
    private static final int VIDEO = 300;
    private static final int AUDIO = 400;
    private static final int CACHE = 500;

    private static final Map<String, IntStringPair> TYPES = new HashMap<>();

    static {
        put(PACKAGE, "application/vnd.android.package-archive", "apk");
        put(ARCHIVE, "application/zip", "zip");
        put(ARCHIVE, "application/x-rar-compressed", "rar");
        put(ARCHIVE, "application/x-7z-compressed", "7z");
        put(ARCHIVE, "application/x-tar", "tar");
        put(ARCHIVE, "application/gzip", "gz");
        put(WORD, "application/msword", "doc");
        put(WORD, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        put(SHEET, "application/vnd.ms-excel", "xls");
        put(SHEET, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        put(PDF, "application/pdf", "pdf");
        put(SLIDES, "application/vnd.ms-powerpoint", "ppt");
        put(SLIDES, "application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        put(TEXT, "text/plain", "txt");
        put(IMAGE, "image/jpeg", "jpg", "jpeg");
        put(IMAGE, "image/png", "png");
        put(IMAGE, "image/gif", "gif");
        put(IMAGE, "image/bmp", "bmp");
        put(IMAGE, "image/webp", "webp");
        put(IMAGE, "image/heic", "heic");
        put(VIDEO, "video/mp4", "mp4", "m4v");
        put(VIDEO, "video/3gpp", "3gp");
        put(VIDEO, "video/x-matroska", "mkv");
        put(VIDEO, "video/x-msvideo", "avi");
        put(VIDEO, "video/quicktime", "mov");
        put(VIDEO, "video/x-ms-wmv", "wmv");
        put(VIDEO, "video/x-flv", "flv");
        put(VIDEO, "video/webm", "webm");
        put(VIDEO, "video/mp2t", "ts");
        put(AUDIO, "audio/mpeg", "mp3");
        put(AUDIO, "audio/x-wav", "wav");
        put(AUDIO, "audio/aac", "aac");
        put(AUDIO, "audio/mp4", "m4a");
        put(AUDIO, "audio/ogg", "ogg", "opus");
        put(AUDIO, "audio/flac", "flac");
        put(AUDIO, "audio/amr", "amr");
        put(AUDIO, "audio/x-ms-wma", "wma");
        put(AUDIO, "audio/midi", "mid", "midi");
        put(CACHE, "application/octet-stream", "tmp", "temp", "log", "cache", "bak", "old");
    }

    private static void put(int code, String mimeType, String... extensions) {
        IntStringPair pair = new IntStringPair(code, mimeType);
        for (String extension : extensions) {
            TYPES.put(extension, pair);
        }
    }

    /**
     * The type of the path's extension, or null when the extension is not known.
     */
    public static IntStringPair resolveFileType(String path) {
        return TYPES.get(getExtension(path));
    }

    /**
     * Like resolveFileType, but an unknown extension gives code 0 with the wildcard MIME type
     * instead of null.
     */
    public static IntStringPair getFileType(String path) {
        IntStringPair pair = resolveFileType(path);
        return pair != null ? pair : new IntStringPair(UNKNOWN, "*/*");
    }

    public static FileNameInfo getFileNameInfo(String path) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        String extension = getExtension(path);
        IntStringPair pair = TYPES.get(extension);
        String mimeType = pair != null ? pair.mimeType : null;
        if (mimeType == null && !extension.isEmpty()) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return new FileNameInfo(name, extension, mimeType != null ? mimeType : "*/*");
    }

    /** Packages and documents: apk, archives, Word, spreadsheets, pdf, slides and text (the document category). */
    public static boolean isPackageType(int code) {
        return code >= PACKAGE && code <= TEXT;
    }

    public static boolean isImageType(int code) {
        return code == IMAGE;
    }

    public static boolean isVideoType(int code) {
        return code == VIDEO;
    }

    public static boolean isAudioType(int code) {
        return code == AUDIO;
    }

    /**
     * Screenshots are image files; the caller has already matched the path against the
     * screenshot folder names.
     */
    public static boolean isScreenshotType(int code) {
        return code == IMAGE;
    }

    public static boolean isMediaType(int code) {
        return code == IMAGE || code == VIDEO || code == AUDIO;
    }

    public static boolean isCacheType(int code) {
        return code == CACHE;
    }

    /**
     * Lower-case extension of the file name without the dot; empty when there is none.
     */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
