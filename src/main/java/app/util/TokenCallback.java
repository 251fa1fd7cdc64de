package app.util;

import android.text.TextUtils;

import app.network.JsonCallback;

import timber.log.Timber;

/**
 * Answer of addNewUser: the server sends the new API token as a bare JSON string. It is kept in
 * AuthTokenHolder and in the "token" preference in the holder's "token &lt;value&gt;" form, which
 * AuthTokenHolder.loadToken reads back and ApiInterceptor sends.
 */
public class TokenCallback extends JsonCallback<String> {

    @Override
    public void onSuccess(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String value = token.startsWith("token ") ? token : "token " + token;
        AuthTokenHolder.setToken(value);
        PrefsHelper.putStringSync("token", value);
    }

    @Override
    public void onError(String errMsg, String errCode) {
        Timber.e("addNewUser failed: %s (%s)", errMsg, errCode);
    }
}
