package app.util;

import com.elrerix.cleaner.base.BaseFragment;

import java.util.concurrent.TimeUnit;

import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public abstract class RxUtils {

    public static <T> ObservableTransformer<T, T> singleIoToMain() {
        return new ObservableIoMainTransformer();
    }

    /**
     * Also on the io pool: its callers block (file work, sleeps, pings).
     */
    public static <T> ObservableTransformer<T, T> singleComputeToMain() {
        return new ObservableIoMainTransformer();
    }

    public static <T> FlowableTransformer<T, T> flowableIoToMain() {
        return new FlowableIoMainTransformer();
    }

    /**
     * Work on the io pool, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableIoMainTransformer();
    }

    /**
     * Results on the main thread. The upstream is subscribed on the io pool, since callers block
     * in it (sleeps between steps).
     */
    public static <T> ObservableTransformer<T, T> mainThread() {
        return new ObservableIoMainTransformer();
    }

    public static <K> void subscribeDelayed(Observable<K> observable, Object owner, ResultCallback<K> callback, long delay) {
        observable.throttleFirst(delay < 0 ? 1000 : delay, TimeUnit.MILLISECONDS)
                .subscribe(new GuardedResultConsumer(owner, callback), new StackTracePrinter());
    }


    /**
     * Click streams: items coming within a second after a delivered one are dropped (double taps),
     * and the callback is skipped once the owner (activity or fragment) is gone.
     */
    public static <K> void bindClicks(Observable<K> observable, Object owner, ResultCallback<K> callback) {
        subscribeDelayed(observable, owner, callback, 1000);
    }

    /**
     * Same as bindClicks.
     */
    public static <K> void subscribe(Observable<K> observable, Object owner, ResultCallback<K> callback) {
        subscribeDelayed(observable, owner, callback, 1000);
    }

    public static <K> void subscribeFragment(Observable<K> observable, BaseFragment fragment, ResultCallback<K> callback) {
        subscribeFragmentDelayed(observable, fragment, callback, 1000);
    }

    public static <K> void subscribeFragmentDelayed(Observable<K> observable, BaseFragment fragment, ResultCallback<K> callback, long delay) {
        subscribeDelayed(observable, fragment, callback, delay);
    }



    public interface ResultCallback<K> {
        void onResult(K result);
    }

}
