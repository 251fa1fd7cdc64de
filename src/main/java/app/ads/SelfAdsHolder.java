/*
 * Keeps the one SelfAdsProvider that SelfAdsProvider.getInstance returns.
 */
package app.ads;

public abstract class SelfAdsHolder {

    /**
     * SelfAdsProvider 单例
     */
    public static final SelfAdsProvider instance = new SelfAdsProvider();
}
