/*
 * Logs a native-ad show analytics event that carries the placement as the item name and the id as
 * the item id, and then shows the view.
 */
package app.ad.nativeview;

import android.os.Bundle;

import analytics.AnalyticsLogger;

public abstract class NativeAdTracker {

public static void showWithTracking(NativeAdView view, String position, String id){
  Bundle b = new Bundle();
  b.putString("item_id", id);
  b.putString("item_name", position);
  AnalyticsLogger.getInstance().logEventWithBundle(b, "cleaner123_ad_native_show");
  view.show();
}

}
