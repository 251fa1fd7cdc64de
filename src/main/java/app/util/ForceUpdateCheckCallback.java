/*
 * Turns the force-update check reply into Handler messages: 2 on error and 4 when an update is
 * forced. Otherwise it clears the forced marker and fetches version details on a worker thread.
 * Every success also stores the check time.
 */
package app.util;

import android.os.Handler;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class ForceUpdateCheckCallback extends JsonCallback<Boolean> {
    public final Handler handler;

    @Override
    public void onError(String msg, String code) {
        AppLogger.error("postCheckForceVersion...onFailed: msg=" + msg + ", code=" + code);
        this.handler.sendEmptyMessage(2);
    }

    public ForceUpdateCheckCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Boolean forced) {
        AppLogger.debug("postCheckForceVersion...GET()  success: ---- " + forced);
        PrefsHelper.putLongAsync("auto_check_version_time", System.currentTimeMillis());
        // forced is unboxed here, so a null reply throws NullPointerException.
        if (forced) {
            this.handler.sendEmptyMessage(4);
            // Marks the installed version code as forced; the other branch stores 0.
            PrefsHelper.putIntAsync("is_force_update", AppUtils.getAppVersionCode());
            return;
        }
        PrefsHelper.putIntAsync("is_force_update", 0);
        // Passes the same handler on, so the version fetch reports through it too.
        ThreadUtils.execute(() -> VersionUpdater.fetchVersion(this.handler));
    }
}
