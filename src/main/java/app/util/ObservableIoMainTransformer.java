package app.util;

import androidx.annotation.NonNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Holds no state, so one instance can be shared. It applies subscribeOn(Schedulers.io()) and then
 * observeOn(AndroidSchedulers.mainThread()) to the upstream.
 */
public class ObservableIoMainTransformer implements ObservableTransformer {
    @Override
    public ObservableSource apply(@NonNull Observable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
