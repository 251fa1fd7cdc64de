/*
 * On the verify screen, a change event of type 3 or 0 puts the view back into CORRECT mode and the
 * fragment status back to 0, which clears the WRONG state left by a failed attempt. Other event
 * types are ignored.
 */
package unlock.gesture

import com.andrognito.patternlockview.PatternLockView

import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureVerifyFragment
import io.reactivex.functions.Consumer
import timber.log.Timber

class VerifyPatternChangeConsumer (val patternView: PatternLockView,
                                   val fragment: GestureVerifyFragment
) : Consumer<PatternLockCompoundEvent> {
    override fun accept(event: PatternLockCompoundEvent?) {
        Timber.d("patternChanges...")
        when (event!!.eventType) {
            3 -> {
                patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT)
                fragment.updateStatusOf(0)
            }
            0 -> {
                patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT)
                fragment.updateStatusOf(0)
            }
        }
    }
}
