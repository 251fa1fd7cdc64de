package app.util;

/**
 * Name parts of a file path and the MIME type its extension stands for (see
 * FileTypeUtils.getFileNameInfo). The extension is lower case without the dot, empty when the name
 * has none.
 */
public class FileNameInfo {
    public final String fileName;
    public final String extension;
    public final String mimeType;

    public FileNameInfo(String fileName, String extension, String mimeType) {
        this.fileName = fileName;
        this.extension = extension;
        this.mimeType = mimeType;
    }
}
