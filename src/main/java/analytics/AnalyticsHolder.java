/*
 * Holds the single shared AnalyticsLogger, built when this class is first initialized.
 */
package analytics;

public abstract class AnalyticsHolder {

  public static final AnalyticsLogger analyticsLogger = new AnalyticsLogger();
}
