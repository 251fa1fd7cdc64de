/*
 * Shows and dismisses an ad; onAdShown records an analytics show event before calling show.
 */
package app.ads;

public interface AdDisplay {
    void show();
    void dismiss();
    default void onAdShown(String adPlatform, String adUnit) { FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit); }
}
