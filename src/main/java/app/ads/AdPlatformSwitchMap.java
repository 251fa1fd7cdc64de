/*
 * Gives each AdPlatform constant a fixed case number, stored in an array indexed by ordinal and
 * filled once at class load; constants not set below keep 0.
 */
package app.ads;

public abstract class AdPlatformSwitchMap {
    // Case number for each ad platform, indexed by the platform's ordinal
    public static final int[] PLATFORM_CASES = new int[AdPlatform.values().length];

    static {
        // Each assignment has its own catch, so a NoSuchFieldError for one constant leaves only
        // that slot at 0.
        try {
            PLATFORM_CASES[AdPlatform.ADMOB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLATFORM_CASES[AdPlatform.PANGLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLATFORM_CASES[AdPlatform.FB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLATFORM_CASES[AdPlatform.APPLOVIN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLATFORM_CASES[AdPlatform.SELF.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }

}
