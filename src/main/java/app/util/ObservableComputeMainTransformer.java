/*
 * Shifts an Observable's subscription work to the computation scheduler and delivers its items on
 * the Android main thread, for use with compose.
 */
package app.util;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Same shape as ObservableIoMainTransformer, but passes Schedulers.computation() to subscribeOn
 * instead of Schedulers.io().
 */
public class ObservableComputeMainTransformer implements ObservableTransformer {
    @Override
    public ObservableSource apply(@NonNull Observable upstream) {
        // subscribeOn sets where upstream subscription runs; observeOn then moves every downstream
        // emission to the main thread.
        return upstream.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
}
