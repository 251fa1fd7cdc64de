/*
 * Observable source that sleeps on the subscribing thread between items, so that thread is held
 * for the whole run, which lasts at least one second.
 */
package app.util;

import androidx.annotation.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class TimedCounter implements ObservableOnSubscribe<Integer> {

    public final int count;

    public TimedCounter(int count) {
        this.count = count;
    }

    /**
     * Emits 1..count with a delay that shrinks as the count grows, waits one second
     * after the last value and then completes.
     */
    @Override
    public void subscribe(@NonNull ObservableEmitter<Integer> emitter) {
        // Counts below 1 are raised to 1, so at least one value is emitted.
        int total = count < 1?1:count;
        long duration;
        // For example, a count of 8 uses 200 ms, giving 7 gaps of 200 ms plus the final 1000 ms,
        // about 2.4 s before onComplete.
        if (total < 5) {
            duration = 500;
        } else if (total <= 10) {
            duration = 200;
        } else if (total <= 20) {
            duration = 100;
        } else if (total <= 50) {
            duration = 50;
        } else {
            duration = 20;
        }
        for (int i = 1; i <= total; i++) {
            // Only an interruption ends the loop early; any other exception from emitting or
            // sleeping is ignored and the next value follows.
            try {
                emitter.onNext(i);
                if (i == total) {
                    Thread.sleep(1000);
                } else {
                    Thread.sleep(duration);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without onComplete, so an interrupted
                // run never completes.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {

            }
        }
        emitter.onComplete();
    }
}
