package unlock.gesture

import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.entity.eventbus.UnLockEvent
import com.elrerix.cleaner.mvp.prcyspace.gallery.GalleryActivity
import com.elrerix.cleaner.mvp.prcyspace.unlock.gesture.GestureVerifyFragment
import io.reactivex.functions.Consumer
import t1.a.a.f
import u1.a.b

class VerifyPatternCompleteConsumer(val patternView: PatternLockView,
                                    val fragment: GestureVerifyFragment
) : Consumer<PatternLockCompleteEvent> {
    override fun accept(event: PatternLockCompleteEvent?) {
        val pattern = PatternLockUtils.patternToString(patternView, event!!.pattern)
        b.a("patternComplete...")
        // Exact string comparison with the stored pattern; any difference counts as a wrong draw.
        if (MyApplication.getUserEntity().gesturePattern == pattern) {
            patternView.l()
            f.c().k(UnLockEvent())
            fragment.navigateTo(null, GalleryActivity::class.java, "self")
            // Finishing after navigating keeps this lock screen out of the back stack.
            fragment.activity?.finish()
        } else {
            patternView.setViewMode(PatternLockView.PatternViewMode.WRONG)
            fragment.updateStatusOf(1)
            // Status 1 and WRONG mode stay visible for 200 ms, then VerifyResetRunnable sets
            // status back to 0.
            fragment.patternLockView?.postDelayed(VerifyResetRunnable(this), 200)
        }
    }
}
