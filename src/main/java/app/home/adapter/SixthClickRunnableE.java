/*
 * Records the time of the click under "sixth_clicked" in preferences asynchronously, then opens
 * the sixth function through the fragment held by the callback.
 */
package app.home.adapter;

import com.elrerix.cleaner.mvp.main.HomeFragment;

import app.util.PrefsHelper;

public class SixthClickRunnableE implements Runnable {
    private final HomeFragment.SixthClickCallbackE owner;

    public SixthClickRunnableE(HomeFragment.SixthClickCallbackE owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PrefsHelper.putLongAsync("sixth_clicked", System.currentTimeMillis());
        HomeFragment.openSixthFunc(owner.fragment);
    }
}
