/*
 * Adapts Facebook's interstitial callbacks by forwarding display and dismissal to abstract hooks.
 * On dismissal it also notifies the AdDisplay that showAd attached.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;

public abstract class InterstitialAdListenerBase implements InterstitialAdListener {

    public AdDisplay dismissListener;

    public void setDismissListener(AdDisplay dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The subclass hook runs before the external listener, and a null dismissListener is
        // skipped.
        onAdDismissed(ad);
        if (this.dismissListener != null) {
            this.dismissListener.dismiss();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        onAdDisplayed(ad);
    }

    public abstract void onAdDismissed(Ad ad);
    public abstract void onAdDisplayed(Ad ad);
}
