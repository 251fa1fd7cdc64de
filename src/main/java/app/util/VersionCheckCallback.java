package app.util;

import android.os.Handler;
import android.os.Message;

import com.elrerix.cleaner.entity.VersionEntity;

import app.network.JsonCallback;

import logging.core.AppLogger;

/**
 * Forwards the version response to the handler: message 1 with the entity on success, message 2 on
 * error.
 */
public class VersionCheckCallback extends JsonCallback<VersionEntity> {
    public final Handler handler;

    public VersionCheckCallback(Handler handler2) {
        this.handler = handler2;
    }

    @Override
    public void onError(String str, String str2) {
        AppLogger.error("getVersion...onFailed: msg=" + str + ", code=" + str2);
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(VersionEntity versionEntity) {
        AppLogger.debug("getVersion...GET()  success: ---- " + versionEntity.toString());
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 1;
        obtainMessage.obj = versionEntity;
        // The handler gets the entity before the forced-update marker is written.
        this.handler.sendMessage(obtainMessage);
        // Marks a forced update only when the server version is newer and forced. A null version
        // code would throw on intValue.
        if (versionEntity.getVersionCode().intValue() > AppUtils.getAppVersionCode() && versionEntity.getForced()) {
            PrefsHelper.putIntAsync("is_force_update", AppUtils.getAppVersionCode());
        }
    }
}
