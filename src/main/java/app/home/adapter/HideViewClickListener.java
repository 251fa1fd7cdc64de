/*
 * Hides the home fragment's tips view when clicked, using the fragment held by the callback.
 */
package app.home.adapter;

import android.view.View;

import com.elrerix.cleaner.mvp.main.HomeFragment;

/**
 * Does the same as HideViewRunnable, but runs on a click.
 */
public class HideViewClickListener implements View.OnClickListener {
    private final HomeFragment.TipsCallback owner;

    public HideViewClickListener(HomeFragment.TipsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        HomeFragment.getTipsView(owner.fragment).setVisibility(View.GONE);
    }
}
