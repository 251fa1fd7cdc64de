/*
 * Relays the version query reply to a Handler. Failure sends empty message 2, and success sends
 * message 1 with the VersionEntity as obj. When the server's version code is higher than the
 * installed one and the update is forced, the installed code is saved as the forced-update marker.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import com.elrerix.cleaner.entity.VersionEntity;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class VersionCheckCallback extends JsonCallback<VersionEntity> {
    public final Handler handler;

    public VersionCheckCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(String msg, String code) {
        AppLogger.error("getVersion...onFailed: msg=" + msg + ", code=" + code);
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(VersionEntity versionEntity) {
        AppLogger.debug("getVersion...GET()  success: ---- " + versionEntity.toString());
        Message message = this.handler.obtainMessage();
        message.what = 1;
        message.obj = versionEntity;
        this.handler.sendMessage(message);
        // Installed 10 and server 12 with forced stores 10. A server code of 10, or forced false,
        // stores nothing and leaves any earlier value.
        if (versionEntity.getVersionCode().intValue() > AppUtils.getAppVersionCode() && versionEntity.getForced()) {
            PrefsHelper.putIntAsync("is_force_update", AppUtils.getAppVersionCode());
        }
    }
}
