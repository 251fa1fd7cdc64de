// Stand-in for AppLovin MAX (not served here): holds the initialisation callback type the code implements.
package com.applovin.sdk;

public class AppLovinSdk {
    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
