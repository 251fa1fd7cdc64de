/*
 * Declares the single method that supplies AdSettings.
 */
package app.ads.protocol;

public interface SettingsProvider {
  AdSettings getSettings();
}
