/*
 * JSON callback that only logs: the error code and message on failure, and a bare marker on
 * success.
 */
package app.util;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class ResultLoggingCallback extends JsonCallback<Object> {

    @Override
    public void onError(String msg, String code) {
        AppLogger.error("onFailed: --- %s -- %s", code, msg);
    }

    @Override
    public void onSuccess(Object o) {
        AppLogger.error("onSuccess: ");
    }
}
