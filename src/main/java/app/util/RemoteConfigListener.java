package app.util;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigListener implements RemoteConfigCallback {

    public final ConfigFetchTask fetcher;

    public RemoteConfigListener(ConfigFetchTask task) {
        this.fetcher = task;
    }

    @Override
    public void onConfigFetched(FirebaseRemoteConfig firebaseRemoteConfig) {
        String json = firebaseRemoteConfig.getString("remote_app_config");
        // An empty value or a bare "{}" leaves the current config untouched. Only real content is
        // applied and then saved under appPath.
        if (!TextUtils.isEmpty(json) && !TextUtils.equals("{}", json)) {
            fetcher.manager.owner.parseConfig(json);
            ConfigFetchCallback manager = fetcher.manager;
            manager.owner.saveConfig(manager.appPath, json);
        }
    }
}
