/*
 * Applies a loaded Lottie composition to the owner's animation view and sets it to play once at
 * normal speed, since a repeat count of zero means no restarts.
 */
package app.browser.menu

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.elrerix.cleaner.mvp.browser.TracelessBrowserActivity

class CompositionLoadListener(private val owner: TracelessBrowserActivity.AnimationTask) : LottieListener<LottieComposition> {

    override fun onResult(result: LottieComposition) {
        owner.activity.animationView().apply {
            composition = result
            repeatMode = LottieDrawable.RESTART
            repeatCount = 0
            speed = 1f
        }
    }
}
