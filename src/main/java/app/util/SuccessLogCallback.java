/*
 * Callback that logs an empty success line at error level and ignores every failure.
 */
package app.util;

import app.network.JsonCallback;

import logging.core.AppLogger;

public class SuccessLogCallback extends JsonCallback<Object> {
    @Override
    public void onSuccess(final Object message) {
        AppLogger.error("onSuccess: ");
    }

    @Override
    public void onError(final String message, final String code) {
    }
}
