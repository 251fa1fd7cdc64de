/*
 * Hands the head of one of AdManager's fullscreen queues to a callback, using peek so the head is
 * not removed. Local requests, and other requests whose flag was already set at construction, read
 * fullscreenAds; the rest read fullscreenSpare.
 */
package app.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdShowTask implements Runnable {

    public final AtomicBoolean asyncUsed;
    public final boolean fromLocal;
    public final AdLoadCallback callback;
    public boolean wasSet;

    public AdShowTask(AtomicBoolean asyncUsed, boolean fromLocal, AdLoadCallback callback) {
        this.asyncUsed = asyncUsed;
        this.fromLocal = fromLocal;
        this.callback = callback;
        // This is a snapshot, so later flips of asyncUsed don't change which queue run reads.
        this.wasSet = asyncUsed.get();
    }

    @Override
    public void run() {
        if (!fromLocal) {
            if (wasSet) {
                callback.onAdLoaded(AdManager.fullscreenAds.peek());
            } else {
                callback.onAdLoaded(AdManager.fullscreenSpare.peek());
            }
        } else {
            callback.onAdLoaded(AdManager.fullscreenAds.peek());
        }
    }

}
