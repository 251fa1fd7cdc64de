/*
 * Countdown callback for the detail fragment. It sets the fragment's detail-loading flag and, only
 * when the group-loading flag is also set, tells the hosting activity the ad is ready and starts
 * the pre-clean ad.
 */
package app.selmevio.entity;

import app.selmevio.SelmeVioDetailView;

import com.elrerix.cleaner.mvp.selmevio.detail.SelmeVioDetailFragment;

public class DetailCallback implements SelmeVioDetailView.Callback2 {

    public final SelmeVioDetailFragment.AdReadyCallback owner;

    public DetailCallback(SelmeVioDetailFragment.AdReadyCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCountdownFinished() {
        // The flag is set first so the other side can see it if the group flag is not yet set.
        SelmeVioDetailFragment.getDetailLoading(owner.fragment).set(true);
        if (SelmeVioDetailFragment.getGroupLoading(owner.fragment).get()) {
            ((SelmeVioDetailView) owner.fragment.requireActivity()).notifyAdReady();
            SelmeVioDetailFragment.showAdBeforeCleanFromCallback(owner.fragment);
        }
    }
}
