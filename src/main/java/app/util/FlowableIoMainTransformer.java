package app.util;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Flowable counterpart that applies subscribeOn(Schedulers.io()) and then
 * observeOn(AndroidSchedulers.mainThread()). It holds no state, so one instance can be reused.
 */
public class FlowableIoMainTransformer implements FlowableTransformer {
    @Override
    public Publisher apply(@NonNull Flowable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
