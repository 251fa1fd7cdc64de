package app.util;

import app.network.JsonCallback;

import timber.log.Timber;

/**
 * Answer of starUser (VersionUpdater.commitStar). The result is only logged.
 */
public class StarCommitCallback extends JsonCallback<Object> {

    @Override
    public void onSuccess(Object o) {
        Timber.d("commitStar...onSuccess");
    }

    @Override
    public void onError(String errMsg, String errCode) {
        Timber.e("commitStar...onFailed: msg=%s, code=%s", errMsg, errCode);
    }
}
