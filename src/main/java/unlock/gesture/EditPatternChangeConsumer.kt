/*
 * Reacts to pattern-change events on the edit screen by setting the fragment's status from
 * drawCount, a counter it shares with EditPatternCompleteConsumer.
 */
package unlock.gesture

import com.andrognito.patternlockview.PatternLockView

import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureEditFragment
import io.reactivex.functions.Consumer
import timber.log.Timber

class EditPatternChangeConsumer (val patternView: PatternLockView,
                                     val fragment: GestureEditFragment
) : Consumer<PatternLockCompoundEvent> {
    override fun accept(event: PatternLockCompoundEvent?) {
        Timber.d("patternChanges...")
        // Only event types 3 and 0 are handled; any other type is ignored.
        when (event!!.eventType) {
            3 -> {
                if (fragment.drawCount == 0) {
                    fragment.updateStatusOf(0)
                } else if (fragment.drawCount == 1) {
                    fragment.updateStatusOf(1)
                }
            }
            0 -> {
                // EditPatternCompleteConsumer acts only when drawCount is 1 or 2, so this
                // increment is what moves the user from the first drawing to the confirming one;
                // for example, the first drawing takes it from 0 to 1.
                fragment.drawCount++
                patternView.setViewMode(PatternLockView.PatternViewMode.CORRECT)
                if (fragment.drawCount == 1) {
                    fragment.updateStatusOf(0)
                }
            }
        }
    }
}
