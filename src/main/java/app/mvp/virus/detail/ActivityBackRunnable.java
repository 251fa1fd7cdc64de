/*
 * Wraps a call to onBackPressed on the given detail activity so that it can be passed wherever a
 * Runnable is accepted.
 */
package app.mvp.virus.detail;

import com.elrerix.cleaner.mvp.virus.detail.VirusAppDetailActivity;

public class ActivityBackRunnable implements Runnable {

    public final VirusAppDetailActivity owner;

    public ActivityBackRunnable(VirusAppDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onBackPressed();
    }
}
