/*
 * Plays a Lottie cleaning animation while SelmeVioScanner.removeSelectedInGroups removes the
 * selected entries from a list of groups, then hands control back to the host activity. The groups
 * come from setGroup if it filled the list first, otherwise from the host's getGroups. The
 * observer sums the tempSize of the emitted groups, posts an UpdateAppSizeEvent and sets scanDone;
 * an error only logs and sets scanDone. The animation plays once per start, and onAnimationEnd
 * restarts it until scanDone is set, then calls the host's onStartScan, attachFragment and
 * updateSelectedSize in that order.
 */
package com.elrerix.cleaner.mvp.more.app.cleaning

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
import app.telvilix.SelmeVioHost
import app.selmevio.scan.task.SelmeVioScanner
import app.util.FileSizeUtils
import app.util.StatusBarUtil
import com.elrerix.cleaner.R
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.entity.eventbus.UpdateAppSizeEvent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class AppCleaningFragment : BaseFragment(), Animator.AnimatorListener {

    private var iconView: ImageView? = null
    private var titleText: TextView? = null
    private var sizeText: TextView? = null
    private var unitText: TextView? = null

    private var selectedSize: Long = 0
    private var fromDetail = false

    /**
     * Null until setGroup or startScan fills it. startScan keeps a list that setGroup already
     * filled.
     */
    private var groupList: ArrayList<SelmeVioEntityGroup>? = null
    private val animationDrawable = LottieDrawable()
    /**
     * The observer callbacks write this flag and onAnimationEnd reads it to decide between
     * replaying and finishing.
     */
    private val scanDone = AtomicBoolean(false)

    private fun initViews() {
        if (destroyed) return

        iconView = view?.findViewById(R.id.fragment_deep_clean_scanning_icon)
        titleText = view?.findViewById(R.id.fragment_deep_clean_scanning_title)
        sizeText = view?.findViewById(R.id.fragment_deep_clean_scanning_size)
        unitText = view?.findViewById(R.id.fragment_deep_clean_scanning_unit)
    }

    private fun startScan() {
        StatusBarUtil.setStatusBar(requireActivity(), 0, view?.findViewById(R.id.fragment_deep_clean_scanning_icon))

        if (groupList == null) {
            groupList = (activity as SelmeVioHost).getGroups()
        }

        // Only the first two parts are used: the first goes to sizeText and the second to
        // unitText.
        val parts = FileSizeUtils.formatFileSizeParts(selectedSize)

        sizeText?.text = parts[0]
        unitText?.text = parts[1]

        // The listener must be attached before any play starts, so that onAnimationEnd sees the
        // end of the first run.
        animationDrawable.addAnimatorListener(this)
        LottieCompositionFactory.fromRawRes(context, R.raw.deep_clean_scanning).addListener(object : LottieListener<LottieComposition> {
            override fun onResult(composition: LottieComposition) {
                animationDrawable.composition = composition
                animationDrawable.repeatMode = LottieDrawable.RESTART
                // With repeatCount 0 each start plays the animation once. The looping is done by
                // hand in onAnimationEnd so it can stop as soon as the clean finishes.
                animationDrawable.repeatCount = 0
                animationDrawable.speed = 1f
                animationDrawable.start()
            }
        })
        // The drawable is set at once, and it starts animating only when the composition arrives
        // in onResult.
        iconView?.setImageDrawable(animationDrawable)


        SelmeVioScanner.removeSelectedInGroups(groupList, object : Observer<ArrayList<SelmeVioEntityGroup>> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                // The subscription is kept in the base fragment's disposables.
                disposables.add(d)
            }

            override fun onError(e: Throwable) {
                Timber.d(e)
                // Setting scanDone on error lets the animation loop end, so the hand-off to the
                // host still happens after a failed clean.
                scanDone.set(true)
            }

            override fun onNext(groupList: ArrayList<SelmeVioEntityGroup>) {
                if (destroyed) return

                val host = activity as SelmeVioHost
                var totalSize = 0L
                // For example, emitted groups with tempSize 100 and 250 post an event carrying
                // 350, together with the host's title text.
                groupList.forEach {
                    totalSize += it.tempSize
                }
                EventBus.getDefault().post(UpdateAppSizeEvent(host.getTitleText(), totalSize))
                scanDone.set(true)
            }
        })
    }

    fun setGroup(group: SelmeVioEntityGroup?) {
        // A null group is ignored. Otherwise the list is emptied and holds just this group, so a
        // later startScan cleans only it.
        if (group == null) return

        if (groupList == null) groupList = ArrayList()
        groupList?.run {
            clear()
            add(group)
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {
        if (destroyed) return

        // The flag is checked only when a run ends, so the screen waits for the current run to
        // finish even after the clean is done.
        if (scanDone.get()) {
            (requireActivity() as SelmeVioHost).run {
                onStartScan()
                attachFragment(this@AppCleaningFragment)
                // This passes the size from the arguments, not the total summed in onNext.
                updateSelectedSize(selectedSize, fromDetail)
            }
            return
        }

        // Replay the animation until the clean has finished.
        if (!scanDone.get()) animationDrawable.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_deep_clean_scanning, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedSize = arguments?.getLong("selectedSize") ?: 0
        fromDetail = arguments?.getBoolean("fromDetail") ?: false

        initViews()

        startScan()
    }

    override fun handleBackPressed(): Boolean {
        // Unlike the result screen, this always returns true, even when the fragment is destroyed
        // or detached.
        if (!destroyed && activity != null) {
            (activity as SelmeVioHost).run {
                attachFragment(this@AppCleaningFragment)

                if (fromDetail) onBack() else reloadScanResult()
            }
        }

        return true
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return true
        }
        return super.onKeyIntercept(keyCode, event)
    }

    override fun releaseResources() {
        // Stops the animation only if it is running.
        if (animationDrawable.isRunning) animationDrawable.stop()
    }
}
