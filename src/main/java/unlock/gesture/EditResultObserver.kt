/*
 * Receives the result of saving a pattern and drives the host activity through IUnlock. Loading
 * shows on subscribe and hides on completion or error. onNext then picks a toast and a follow-up
 * step from the fragment's completed and fromUnlock flags.
 */
package unlock.gesture

import com.elrerix.cleaner.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import unlock.IUnlock
import app.util.ToastUtils

class EditResultObserver(val holder: EditPatternCompleteConsumer) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        // The subscription goes into the fragment's observers list, along with the others.
        holder.fragment.observers.add(d)
        ((holder.fragment.activity) as IUnlock).showLoading()
    }

    override fun onComplete() {
        ((holder.fragment.activity) as IUnlock).hideLoading()
    }

    /**
     * An error only hides the loading indicator; the user sees no message.
     */
    override fun onError(e: Throwable) {
        ((holder.fragment.activity) as IUnlock).hideLoading()
    }

    override fun onNext(t: Any) {
        if (holder.fragment.completed) {
            ToastUtils.postLongResource(R.string.set_gesture_pattern_finish)
            ((holder.fragment.activity) as IUnlock).showResultMessage(
                "modify_gesture_ok"
            )
            // completed is checked before fromUnlock; when it is set, the activity closes after
            // the result message.
            holder.fragment.activity?.finish()
        } else if (holder.fragment.fromUnlock) {
            ToastUtils.postLongResource(R.string.set_gesture_pattern_try_again)
            ((holder.fragment.activity) as IUnlock).showRedrawPrompt()
        } else {
            // First setup: the password protection page follows (setToolbarState() would show the
            // gesture page again, in a loop).
            ToastUtils.postLongResource(R.string.set_gesture_pattern_redo)
            ((holder.fragment.activity) as IUnlock).setActionsEnabled(false, false)
        }
    }
}
