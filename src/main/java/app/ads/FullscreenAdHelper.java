/*
 * Logs a fullscreen-show analytics event, with the unit as the item ID and the platform as the
 * item name, then calls show on the given display.
 */
package app.ads;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.AnalyticsLogger;

/**
 * 只负责静态类中跟全屏广告相关的逻辑处理
 */
public abstract class FullscreenAdHelper {

    public static void showFullscreenWithLog(AdDisplay adDisplay, String adPlatform, String adUnit) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, adUnit);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, adPlatform);
        String eventName = "cleaner123_ad_fullscreen_show";
        // The event is logged before show, so it is recorded even if showing then fails.
        AnalyticsLogger.getInstance().logEventWithBundle(bundle, eventName);
        adDisplay.show();
    }
}
