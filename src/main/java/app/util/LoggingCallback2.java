/*
 * Callback that only logs: an empty success line, and on failure the second argument before the
 * first.
 */
package app.util;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class LoggingCallback2 extends JsonCallback<Object> {
    @Override
    public void onSuccess(Object obj) {
        AppLogger.f("onSuccess: ");
    }

    @Override
    public void onError(String str, String str2) {
        AppLogger.f("onFailed: --- %s -- %s", str2, str);
    }
}
