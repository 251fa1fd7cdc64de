/*
 * Picks a VersionedExtractor matching the running device's API level, and fails hard on levels
 * below 21.
 */
package app.oblanex.protocol;

import android.os.Build;

public abstract class AndroidVersionFactory {
    public static VersionedExtractor createForSdk() {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        // Levels below 21 have no extractor, so an AssertionError is thrown instead of returning
        // null.
        if (sdkInt < 21) {
            throw new AssertionError("Unsupported Android Version");
        }
        switch (sdkInt) {
            case 21:
                return new Api21Extractor();
            case 22:
                return new Api22Extractor();
            case 23:
                return new Api23Extractor();
            case 24:
                return new Api24Extractor();
            case 25:
                return new Api25Extractor();
            case 26:
                return new Api26Extractor();
            case 27:
                // API 27 gets its own extractor only on a final release; a nonzero preview SDK
                // falls through to DefaultExtractor, as does every level above 27.
                if (Build.VERSION.PREVIEW_SDK_INT == 0) {
                    return new Api27Extractor();
                }
                // Fall through to the default.
            default:
                return new DefaultExtractor();
        }
    }
}
