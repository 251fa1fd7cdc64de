/*
 * A TimerTask that, each time its Timer fires, passes the monitor it was built with to
 * NetworkSpeedMonitor.onSecondScanTimer.
 */
package app.util;

import java.util.TimerTask;

public class SecondScanTask extends TimerTask {
    public final NetworkSpeedMonitor owner;

    public SecondScanTask(NetworkSpeedMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NetworkSpeedMonitor.onSecondScanTimer(owner);
    }
}
