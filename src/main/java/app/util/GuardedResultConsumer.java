/*
 * Rx consumer that passes each item to a ResultCallback only while its owner is usable. Items are
 * dropped when an activity owner is destroyed, when a fragment owner is detached, has no activity
 * or has a destroyed one, or when the callback is null. Callback exceptions are logged and
 * swallowed, so they never reach the stream's error handler and the subscription keeps receiving
 * items.
 */
package app.util;

import com.elrerix.cleaner.BaseActivity;
import com.elrerix.cleaner.base.BaseFragment;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class GuardedResultConsumer implements Consumer {

    public final Object target;

    public final RxUtils.ResultCallback callback;

    public GuardedResultConsumer(Object target, RxUtils.ResultCallback callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {

        if (target instanceof BaseActivity && ((BaseActivity)target).isDestroyed()) {
            return;
        }
        if (target instanceof BaseFragment && (((BaseFragment)target).isDetached() ||
                        (((BaseFragment)target).getActivity() == null) ||
                (((BaseFragment)target).getActivity() != null && ((BaseFragment)target).getActivity().isDestroyed()))) {
            return;
        }

        if (callback == null) {
            return;
        }

        try {
            callback.onResult(result);
        }
        catch (Exception e) {
            Timber.e(e);
        }
    }

}
