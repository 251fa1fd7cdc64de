/*
 * Hides the home fragment's tips view when run, so hiding can be posted or delayed.
 */
package app.home.adapter;

import android.view.View;

import com.elrerix.cleaner.mvp.main.HomeFragment;

public class HideViewRunnable implements Runnable {
    private final HomeFragment.TipsCallback owner;

    public HideViewRunnable(HomeFragment.TipsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        HomeFragment.getTipsView(owner.fragment).setVisibility(View.GONE);
    }
}
