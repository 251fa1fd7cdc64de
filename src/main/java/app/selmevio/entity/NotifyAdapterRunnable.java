/*
 * Refreshes the detail fragment's whole adapter when run, unless the fragment reports itself
 * destroyed; the check happens at run time, not at creation.
 */
package app.selmevio.entity;

import com.elrerix.cleaner.mvp.selmevio.detail.SelmeVioDetailFragment;

public class NotifyAdapterRunnable implements Runnable {

    public final SelmeVioDetailFragment.RefreshTask owner;

    public NotifyAdapterRunnable(SelmeVioDetailFragment.RefreshTask task) {
        owner = task;
    }

    @Override
    public void run() {
        if (SelmeVioDetailFragment.isDestroyedForRefresh(owner.fragment)) return;
        SelmeVioDetailFragment.getDetailAdapter(owner.fragment).notifyDataSetChanged();
    }
}
