/*
 * Receives the switch-config response started by RemoteConfigManager.loadConfig. A non-empty body
 * that differs from lastConfig, the text read from disk before the request, is parsed into the
 * owner's map and then saved. A failed request triggers a reload only while the owner's map is
 * still empty.
 */
package app.util;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import analytics.AnalyticsLogger;
import app.network.JsonCallback;

public class ConfigFetchCallback extends JsonCallback<String> {
    public final RemoteConfigManager owner;
    public final String appPath;
    public final String lastConfig;

    public ConfigFetchCallback(RemoteConfigManager owner, String appPath, String lastConfig) {
        this.owner = owner;
        this.appPath = appPath;
        this.lastConfig = lastConfig;
    }

    @Override
    public void onError(String msg, String code) {
        if (RemoteConfigManager.configMapOf(owner).isEmpty()) {
            // First failure, count 0: wait 3000 ms, raise the count to 1, reload. Any later
            // failure, count 1 or more, reloads at once on the main thread with no delay and no
            // count change.
            if (RemoteConfigManager.requestCountOf(owner) < 1) {
                ThreadUtils.scheduleDelayed(() -> {
                    RemoteConfigManager.incrementRequestCount(owner);
                    RemoteConfigManager.runLoadConfig(owner);
                }, 3000L, TimeUnit.MILLISECONDS);
            } else {
                ThreadUtils.runOnMainThread(() -> {
                    RemoteConfigManager.runLoadConfig(owner);
                });
            }
        }
    }

    @Override
    public void onSuccess(String body) {
        // The body was already handled in onResponseBody.
    }

    @Override
    public void onCancel(String message) {

    }

    @Override
    public void onResponseBody(String body) {
        AnalyticsLogger.getInstance().logSimpleEvent("switch_config_resp");
        // An unchanged body was already parsed from the cache, so it is neither re-parsed nor
        // rewritten.
        if (!TextUtils.isEmpty(body) && !TextUtils.equals(lastConfig, body)) {
            owner.parseConfig(body);
            owner.saveConfig(appPath, body);
        }
    }
}
