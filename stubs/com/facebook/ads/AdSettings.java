// Stand-in for Meta Audience Network (not served here): settings are accepted and ignored.
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }
}
