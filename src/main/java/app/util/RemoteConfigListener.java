/*
 * Applies the app config fetched from Firebase Remote Config: the "remote_app_config" string is
 * parsed and then saved under the task callback's appPath.
 */
package app.util;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigListener implements RemoteConfigCallback {

    public final ConfigFetchTask task;

    public RemoteConfigListener(ConfigFetchTask task) {
        this.task = task;
    }

    @Override
    public void onConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig) {
        String json = firebaseRemoteConfig.getString("remote_app_config");
        // An empty value or an empty JSON object triggers neither parse nor save.
        if (!TextUtils.isEmpty(json) && !TextUtils.equals("{}", json)) {
            task.callback.owner.parseConfig(json);
            ConfigFetchCallback callback = task.callback;
            callback.owner.saveConfig(callback.appPath, json);
        }
    }
}
