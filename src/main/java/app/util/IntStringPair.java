package app.util;

/**
 * Immutable holder pairing a numeric code with a message.
 */
public class IntStringPair {
    public final int code;
    public final String message;

    public IntStringPair(int i, String str) {
        this.code = i;
        this.message = str;
    }

}
