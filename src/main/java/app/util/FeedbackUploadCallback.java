/*
 * Receives the two outcomes of the feedback upload from the JSON callback and reports each to
 * Timber at its own log level.
 */
package app.util;

import app.network.JsonCallback;

import timber.log.Timber;

/**
 * Answer of sendFeedback (VersionUpdater.uploadFeedback). The result is only logged.
 */
public class FeedbackUploadCallback extends JsonCallback<Object> {

    @Override
    public void onSuccess(Object o) {
        Timber.d("uploadFeedback...onSuccess");
    }

    @Override
    public void onError(String errMsg, String errCode) {
        // Either value may be null; the %s format prints it as the word null instead of failing.
        Timber.e("uploadFeedback...onFailed: msg=%s, code=%s", errMsg, errCode);
    }
}
