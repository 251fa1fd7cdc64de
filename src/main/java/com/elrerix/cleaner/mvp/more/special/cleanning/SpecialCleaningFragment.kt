/*
 * Runs the removal step for one special scan type while a one-shot Lottie animation plays.
 * startCleaning picks the group for the host's scanTitle and shows the selected size split into
 * number and unit. It then starts the animation and asks SelmeVioScanner to remove the selected
 * entries in that group, passing the keyword. The observer sets the shared finished flag on error
 * or on a result, after first posting an UpdateMoreSizeEvent on a result. onAnimationEnd reads
 * that flag and either replays the animation or hands control back to the ScanView host.
 * setKeyword must be called before the view is created for the keyword to reach the removal call.
 */
package com.elrerix.cleaner.mvp.more.special.cleanning

import android.animation.Animator
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.eventbus.UpdateMoreSizeEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.atomic.AtomicBoolean
import app.selmevio.scan.task.SelmeVioScanner
import app.selmevio.scan.task.ScanView
import app.util.FileSizeUtils
import app.util.StatusBarUtil
import timber.log.Timber

class SpecialCleaningFragment : BaseFragment(), Animator.AnimatorListener {

    private var iconView: ImageView? = null
    private var titleText: TextView? = null
    private var sizeText: TextView? = null
    private var unitText: TextView? = null

    /**
     * Byte count from the "selectedSize" argument; shown in the counter and passed on to
     * updateSelectedSize when done.
     */
    private var selectedSize = 0L
    private var fromDetail = false
    /**
     * Chosen by scanTitle in startCleaning; stays null for any other title.
     */
    private var group: SelmeVioEntityGroup? = null
    /**
     * Set only through setKeyword; null unless that ran before startCleaning.
     */
    private var keyword: String? = null

    private val animationDrawable = LottieDrawable()
    /**
     * Shares the done state between the removal callbacks and onAnimationEnd; being atomic, a
     * write is seen whichever thread each callback runs on.
     */
    private val finished: AtomicBoolean = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_cleaning,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedSize = arguments?.getLong("selectedSize", 0) ?: 0
        fromDetail = arguments?.getBoolean("fromDetail", false) ?: false
        bindViews()
        startCleaning()
    }

    private fun bindViews() {
        if (destroyed) {
            return
        }
        iconView = view?.findViewById(R.id.img_clean)
        titleText = view?.findViewById(R.id.txt_title)
        sizeText = view?.findViewById(R.id.txt_size)
        unitText = view?.findViewById(R.id.txt_unit)
    }


    private fun startCleaning() {
        StatusBarUtil.adjustStatusBar(requireActivity(), 0, view?.findViewById<View>(R.id.img_clean))
        // Group index per scan type: pic 0, vedio 1, audio 2, doc 3
        group = when ((activity as ScanView).scanTitle) {
            "pic" -> (activity as ScanView).groups[0]
            "vedio" -> (activity as ScanView).groups[1]
            "audio" -> (activity as ScanView).groups[2]
            "doc" -> (activity as ScanView).groups[3]
            else -> null
        }
        // Index 0 goes to the number view and index 1 to the unit view.
        val ss = FileSizeUtils.formatFileSizeParts(selectedSize)
        sizeText?.text = ss[0]
        unitText?.text = ss[1]

        // Registered before the composition loads, so the end of the very first pass already
        // reaches onAnimationEnd.
        animationDrawable.addAnimatorListener(this)
        LottieCompositionFactory.fromRawRes(context, R.raw.special_groove_cleaning).addListener(
            LottieListener<LottieComposition> { mResult ->
                animationDrawable.composition = mResult
                animationDrawable.repeatMode = LottieDrawable.RESTART
                // Each start plays a single pass; looping comes from onAnimationEnd restarting it,
                // so the finished flag is checked once per full pass.
                animationDrawable.repeatCount = 0
                animationDrawable.speed = 1f
                animationDrawable.start()
            },
        )
        // Set at once; the drawable stays blank until the composition arrives and starts it.
        iconView?.setImageDrawable(animationDrawable)

        SelmeVioScanner.removeSelectedInGroup(
            group,
            keyword,
            object : Observer<SelmeVioEntityGroup> {
                override fun onError(e: Throwable) {
                    Timber.e(e)
                    // An error also counts as finished, so the next animation end moves on instead
                    // of replaying again.
                    finished.set(true)
                }

                override fun onSubscribe(d: Disposable) {
                    // Handed to the fragment's disposables collection.
                    disposables.add(d)
                }

                override fun onNext(t: SelmeVioEntityGroup) {
                    // After destroy the result is dropped and finished stays false; onAnimationEnd
                    // also returns early in that state.
                    if (destroyed) {
                        return
                    }
                    // Type codes: vedio 2, audio 3, doc 4, and pic or any other title 1; example:
                    // "audio" posts type 3 with the group's tempSize, which is null when no group
                    // matched.
                    val type: Byte = when ((activity as ScanView).scanTitle) {
                        "vedio" -> 2
                        "audio" -> 3
                        "doc" -> 4
                        else -> 1
                    }
                    EventBus.getDefault().post(
                        UpdateMoreSizeEvent(
                            type,
                            group?.tempSize
                        )
                    )
                    // Set only after the event is posted.
                    finished.set(true)
                }

                override fun onComplete() {}
            }
        )
    }

    override fun releaseResources() {
        if (animationDrawable.isRunning) {
            animationDrawable.stop()
        }
    }

    override fun handleBackPressed(): Boolean {
        // Unlike the result screen, this returns true and consumes the press even without a host.
        if (destroyed || activity == null) {
            return true
        }
        val view = activity as ScanView
        view.showFragment(this)

        // Here fromDetail alone decides, for every scan type.
        if (fromDetail) {
            view.refreshList()
        } else {
            view.finishScan()
        }
        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                handleBackPressed()
                return true
            }
            else -> {
                return super.onKeyIntercept(keyCode, event)
            }
        }
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun onAnimationCancel(animation: Animator) {}

    /**
     * Called when each single pass of the animation ends.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (destroyed) {
            return
        }
        if (finished.get()) {
            // Order: showLoading, then showFragment, then updateSelectedSize with the original
            // selectedSize and fromDetail.
            val view = requireActivity() as ScanView
            view.showLoading()
            view.showFragment(this)
            view.updateSelectedSize(selectedSize, fromDetail)
        } else {
            // Not finished yet: replay one more pass, whose end returns here, so the animation
            // repeats until finished is set.
            if (!finished.get()) {
                animationDrawable.start()
            }
        }

    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

}
