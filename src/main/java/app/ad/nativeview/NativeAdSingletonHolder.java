/*
 * Holds the shared renderer, which is built once when this class is first initialized.
 */
package app.ad.nativeview;

public abstract class NativeAdSingletonHolder {
    public static final NativeAdRenderer instance = new NativeAdRenderer(null);
}
