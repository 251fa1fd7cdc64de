/*
 * On success it replaces the shared push strategy list with the response, stores the update time,
 * persists the list in serialized form, and reapplies the strategies. On error it only logs.
 */
package app.util;

import com.elrerix.cleaner.entity.PushStrategyEntity;
import com.elrerix.cleaner.util.PushStrategyUpdate;

import java.util.List;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class PushStrategyCallback extends JsonCallback<List<PushStrategyEntity>> {

    @Override
    public void onError(String msg, String code) {
        AppLogger.error("getPushStrategyList...onFailed: msg=" + msg + ", code=" + code);
    }

    @Override
    public void onSuccess(List<PushStrategyEntity> o) {
        AppLogger.debug("getPushStrategyList...GET()  success: ---- %s", o.toString());

        PushStrategyUpdate.pushStrategies = o;
        PrefsHelper.putLongAsync("pushStrategyUpdateTime", System.currentTimeMillis());
        PrefsHelper.putObject("pushStrategyList", PushStrategyUpdate.pushStrategies);
        // Runs after the static list has been assigned, so the setup works from the new
        // strategies.
        PushStrategyUpdate.setupPushStrategies();
    }
}
