/*
 * Load listener that reports the start of a load to AdEventHelper by default; implementers handle
 * onLoadFinished.
 */
package app.ads;

public interface AdLoadCallback extends AdLoadListener {

    default void onLoadStart() { AdEventHelper.onAdEvent(this); }

    void onLoadFinished(boolean isSync);
}
