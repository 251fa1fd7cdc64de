package app.util;

import java.util.TimerTask;

/**
 * Timer task that calls owner.sampleSpeed() on the Timer's thread each time it fires.
 */
public class ThirdScanTask extends TimerTask {
    public final NetworkSpeedMonitor owner;

    public ThirdScanTask(NetworkSpeedMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sampleSpeed();
    }
}
