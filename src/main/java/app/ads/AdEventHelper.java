/*
 * Static hook that AdLoadCallback.onLoadStart invokes with the starting callback.
 */
package app.ads;

public abstract class AdEventHelper {
    public static void onAdEvent(AdLoadCallback listener) {
    }
}
