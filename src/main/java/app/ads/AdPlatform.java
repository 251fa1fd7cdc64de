/*
 * Ad networks the loaders handle; parse matches names ignoring case and returns ADMOB for unknown
 * or null text.
 */
package app.ads;

import java.util.Locale;

public enum AdPlatform {
    ADMOB,
    PANGLE,
    FB,
    APPLOVIN,
    SELF;

    public static AdPlatform parse(String value) {
        try {
            return AdPlatform.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            return ADMOB;
        }
    }

}
