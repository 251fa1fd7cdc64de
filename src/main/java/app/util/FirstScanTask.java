/*
 * A TimerTask that, each time its Timer fires, passes the monitor it was built with to
 * NetworkSpeedMonitor.onFirstScanTimer.
 */
package app.util;

import java.util.TimerTask;

public class FirstScanTask extends TimerTask {
    public final NetworkSpeedMonitor owner;

    public FirstScanTask(NetworkSpeedMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NetworkSpeedMonitor.onFirstScanTimer(owner);
    }
}
