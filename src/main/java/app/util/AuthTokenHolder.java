/*
 * Holds one process-wide auth token string behind static accessors. loadToken falls back to the
 * stored "token" preference when the in-memory value fails hasValidToken, and registerNewUser
 * sends the device entity to the server, logging an analytics event only when a network is
 * available.
 */
package app.util;

import android.text.TextUtils;

import com.elrerix.cleaner.MyApplication;

import app.network.ApiClient;
import analytics.AnalyticsLogger;

public abstract class AuthTokenHolder {
    public static String token = "token ";

    public static String getToken() {
        return token;
    }

    public static String setToken(String t) {
        token = t;
        return token;
    }

    /**
     * Judges the shared token field: it must split on spaces into at least two parts with a
     * non-empty second part, so "token abc" passes but the initial "token " gives a single part
     * and fails.
     */
    public static boolean hasValidToken(String tk) {
        if (token.split(" ").length < 2) {
            return false;
        }
        return !TextUtils.isEmpty(token.split(" ")[1]);
    }

    public static String getCurrentToken() {
        return token;
    }

    public static String loadToken() {
        if (!hasValidToken(token)) {
            token = PrefsHelper.getString("token");
        }
        return token;
    }

    public static void registerNewUser() {
        ApiClient.getInstance().addNewUser(new TokenCallback(), JsonUtils.toJson(AppUtils.getDeviceEntity()));
        if (NetworkUtil.isNetworkAvailable(MyApplication.getDatabaseContext()))
            AnalyticsLogger.getInstance().logSimpleEvent("add_new_user_req");
    }
}
