/*
 * Sends Firebase Analytics events through one shared logger, which getInstance returns as the
 * instance AnalyticsHolder creates on first use. Each logging method builds a Bundle of parameters
 * and logs it under either the given event name or the standard select-content event.
 */
package analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrerix.cleaner.MyApplication;

public class AnalyticsLogger {

  public static FirebaseAnalytics firebaseAnalytics;

  /**
   * Every construction overwrites the static client, so all instances log through the most
   * recently fetched one.
   */
  public AnalyticsLogger() {
    firebaseAnalytics = FirebaseAnalytics.getInstance(MyApplication.getApplicationInstance());
  }

  public static AnalyticsLogger getInstance() {
    return AnalyticsHolder.analyticsLogger;
  }

  public void logEventWithBundle(Bundle params, String event) {
    firebaseAnalytics.logEvent(event, params);
  }

  public void logItemEvent(String eventName, String content) {
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, content);
    firebaseAnalytics.logEvent(eventName, params);
  }

  public void logSimpleEvent(String eventName) {
    Bundle params = new Bundle();
    firebaseAnalytics.logEvent(eventName, params);
  }

  /**
   * A null id is left out of the bundle. Name and type are always put, even when they are null.
   */
  public void logSelectContent(String id, String name, String type) {
    Bundle params = new Bundle();
    if (id != null) params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
    params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
  }
}
