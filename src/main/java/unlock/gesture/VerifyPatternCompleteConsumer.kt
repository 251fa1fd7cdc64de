/*
 * Checks a finished drawing against the user's stored gesture pattern. On a match it clears the
 * view, posts an UnLockEvent on the default EventBus, opens GalleryActivity and finishes the host
 * activity. On a mismatch it shows WRONG mode and status 1, and VerifyResetRunnable clears both
 * 200 ms later.
 */
package unlock.gesture

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.entity.eventbus.UnLockEvent
import com.elrerix.cleaner.mvp.prcyspace.gallery.GalleryActivity
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureVerifyFragment
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class VerifyPatternCompleteConsumer(val patternView: PatternLockView,
                                    val fragment: GestureVerifyFragment
) : Consumer<PatternLockCompleteEvent> {
    override fun accept(event: PatternLockCompleteEvent?) {
        // SavePatternSingle stores the pattern in this same patternToString form, so plain string
        // equality decides the match.
        val pattern = PatternLockUtils.patternToString(patternView, event!!.pattern)
        Timber.d("patternComplete...")
        if (MyApplication.getUserEntity().gesturePattern == pattern) {
            patternView.clearPattern()
            EventBus.getDefault().post(UnLockEvent())
            fragment.navigateTo(null, GalleryActivity::class.java, "self")
            fragment.activity?.finish()
        } else {
            patternView.setViewMode(PatternLockView.PatternViewMode.WRONG)
            fragment.updateStatusOf(1)
            fragment.patternLockView?.postDelayed(VerifyResetRunnable(this), 200)
        }
    }
}
