/*
 * Handles a finished drawing on the edit screen as a two-round set-and-confirm check keyed on the
 * fragment's drawCount. In the first round a pattern shorter than minLength is rejected, and an
 * accepted one is stored as firstPattern. In the second round the drawing is compared with
 * firstPattern, and a match is saved through SavePatternSingle, with EditResultObserver getting
 * the result. On each failure drawCount goes back to 0, and a runnable posted 200 ms later clears
 * the view.
 */
package unlock.gesture

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureEditFragment
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import app.util.RxUtils
import timber.log.Timber

class EditPatternCompleteConsumer(
    val patternView: PatternLockView,
    val fragment: GestureEditFragment
) : Consumer<PatternLockCompleteEvent> {


    override fun accept(event: PatternLockCompleteEvent?) {
        val pattern = PatternLockUtils.patternToString(patternView, event!!.pattern)
        Timber.d("patternComplete...")
        if (fragment.drawCount == 1) {
            // A null pattern list counts as size 0, so it fails this check whenever minLength is
            // above 0.
            if ((event.pattern?.size ?: 0) < fragment.minLength) {
                fragment.drawCount = 0
                fragment.updateStatusOf(2)
                patternView.setViewMode(PatternLockView.PatternViewMode.WRONG)
                fragment.patternLockView?.postDelayed(ResetStateClearRunnable(this), 200)
            } else {
                fragment.updateStatusOf(1)
                fragment.firstPattern = pattern
                fragment.patternLockView?.postDelayed(ClearPatternRunnable(this), 200)
            }
        } else if (fragment.drawCount == 2) {
            if (fragment.firstPattern != pattern) {
                fragment.updateStatusOf(3)
                fragment.drawCount = 0
                // firstPattern is emptied so that the next first-round drawing starts fresh.
                fragment.firstPattern = ""
                patternView.setViewMode(PatternLockView.PatternViewMode.WRONG)
                fragment.patternLockView?.postDelayed(ResetStateClearDelayedRunnable(this), 200)
            } else {
                Timber.d("手势密码设置成功")
                fragment.updateStatusOf(0)
                patternView.clearPattern()
                Observable.create(SavePatternSingle(pattern))
                    .compose(RxUtils.singleComputeToMain())
                    .subscribe(EditResultObserver(this))
            }
        }
    }
}
