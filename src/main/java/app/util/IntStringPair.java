package app.util;

/**
 * Immutable holder pairing a numeric code with a MIME type.
 */
public class IntStringPair {
    public final int code;
    public final String mimeType;

    public IntStringPair(int code, String mimeType) {
        this.code = code;
        this.mimeType = mimeType;
    }

}
