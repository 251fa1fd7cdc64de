/*
 * Once a Lottie composition has loaded, attaches it to the drawable and sets it to loop without
 * end from the start at normal speed. It does not start playback.
 */
package cleaner.chargelock

import android.animation.ObjectAnimator
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener

class LottieSetupListener(private val drawable: LottieDrawable) : LottieListener<LottieComposition> {
    override fun onResult(result: LottieComposition) {
        drawable.composition = result
        drawable.repeatMode = ObjectAnimator.RESTART
        drawable.repeatCount = ObjectAnimator.INFINITE
        drawable.speed = 1f
    }

}
