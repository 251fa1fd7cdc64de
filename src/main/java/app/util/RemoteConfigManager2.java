/*
 * Configures Firebase Remote Config with in-app default values from an XML resource and a one-hour
 * minimum fetch interval, then fetches and activates it. RemoteConfigListener2 handles completion
 * by setting fetched and invoking the callback. getConfig returns the stored instance, which stays
 * null until fetchConfig has run with a non-null activity.
 */
package app.util;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elrerix.cleaner.R;

public class RemoteConfigManager2 {
    public FirebaseRemoteConfig config;
    public volatile boolean fetched;

    public static FirebaseRemoteConfig getConfig(RemoteConfigManager2 manager) {
        return manager.config;
    }

    public static RemoteConfigManager2 getInstance() {
        return RemoteConfigHolder.instance;
    }

    public void fetchConfig(Activity activity, RemoteConfigCallback callback) {
        // A null activity returns before config is assigned, and the callback is never called.
        if (activity == null) return;
        config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_params);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        config.setConfigSettingsAsync(configSettings);
        config.fetchAndActivate()
                .addOnCompleteListener(activity, new RemoteConfigListener2(this, callback));
    }
}
