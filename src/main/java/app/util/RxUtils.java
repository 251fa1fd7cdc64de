package app.util;

import com.elrerix.cleaner.base.BaseFragment;

import java.util.concurrent.TimeUnit;

import p1.c.j;
import p1.c.q;
import p1.c.u;

public abstract class RxUtils {

    public static <T> u<T, T> singleIoToMain() {
        return new ObservableComputeMainTransformer();
    }

    public static <T> u<T, T> singleComputeToMain() {
        return new ObservableIoMainTransformer();
    }

    public static <T> j<T, T> flowableIoToMain() {
        return new FlowableIoMainTransformer();
    }

    public static <K> void subscribeDelayed(q<K> observable, Object owner, ResultCallback<K> callback, long delay) {
        observable.R(delay < 0 ? 1000 : delay, TimeUnit.MILLISECONDS)
                .L(new GuardedResultConsumer(owner, callback), new StackTracePrinter());
    }


    public static <K> void subscribeFragment(q<K> observable, BaseFragment fragment, ResultCallback<K> callback) {
        subscribeFragmentDelayed(observable, fragment, callback, 1000);
    }

    public static <K> void subscribeFragmentDelayed(q<K> observable, BaseFragment fragment, ResultCallback<K> callback, long delay) {
        subscribeDelayed(observable, fragment, callback, delay);
    }



    public interface ResultCallback<K> {
        void onResult2(K result);
    }

}
