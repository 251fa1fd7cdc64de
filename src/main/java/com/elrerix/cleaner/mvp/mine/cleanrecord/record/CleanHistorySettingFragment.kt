/*
 * Holds the daily-clean settings: an on/off switch and an hour/minute wheel picker. The values are
 * read from PrefsHelper when the view is set up, and every change is written back asynchronously
 * under the keys clean_daily_enable, clean_daily_hour and clean_daily_minute. findViews has to run
 * before setupViews, because the setup works on the views that findViews looks up. Both the back
 * key and the title's back icon hand this fragment to the host activity through
 * HistoryCallback.bindFragment.
 */
package com.elrerix.cleaner.mvp.mine.cleanrecord.record

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat

import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.widget.AlarmTimePickerView
import com.elrerix.cleaner.widget.TransableConstraintLayout

import com.contrarywind.listener.OnItemSelectedListener
import app.util.PrefsHelper
import app.util.StatusBarUtil
import app.history.HistoryCallback

class CleanHistorySettingFragment : BaseFragment() {

    private var titleView: TitleView?=null
    private var transableLayout: TransableConstraintLayout ?= null
    private var dailySwitch: SwitchCompat ?=null
    private var timePicker: AlarmTimePickerView ?= null
    /**
     * Each wheel callback saves both fields together, so these must always hold the current pair;
     * the defaults 20 and 0 match the fallbacks read in setupViews.
     */
    private var minute: Int = 0
    private var hour:Int = 20
    /**
     * Resolved through requireView on first access, so it may only be read once the view exists;
     * onResume comes after onViewCreated.
     */
    val adView: CustomNativeTemplateView<*>? by lazy {
        requireView().findViewById<CustomNativeTemplateView<*>>(R.id.native_ad)
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_clean_history_setting, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The ad is requested only for non-VIP users, and only while the ad view is GONE.
        if (!MyApplication.getUserEntity().isVip) {
            if (adView?.visibility == View.GONE) {
                adView?.loadAd(requireActivity())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews()
        setupViews()
    }

    override fun releaseResources() {
        // no-op
    }

    override fun onKeyIntercept(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here by returning true, so the superclass never sees it; other
        // keys go to the superclass.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBackPressed()
            true
        } else {
            super.onKeyIntercept(keyCode, event)
        }
    }

    override fun handleBackPressed(): Boolean {
        (activity as HistoryCallback).bindFragment(this)
        return true
    }

    private fun saveTime() {
        // Both values are written on every change: picking hour 7 while minute holds 30 stores 7
        // and 30.
        PrefsHelper.putIntAsync("clean_daily_hour", hour)
        PrefsHelper.putIntAsync("clean_daily_minute", minute)
    }

    private fun saveDailyEnabled(enabled: Boolean) {
        PrefsHelper.putBooleanAsync("clean_daily_enable", enabled)
    }

    private fun findViews() {
        // Returns early without a view, so the fields stay null and the safe calls in setupViews
        // do nothing.
        if (view == null) {
            return
        }
        titleView = this.view?.findViewById(R.id.title_layout)
        transableLayout = this.view?.findViewById(R.id.daily_switch_layout)
        dailySwitch = this.view?.findViewById(R.id.daily_switch)
        timePicker = this.view?.findViewById(R.id.bottom_layout)
    }

    private fun setupViews() {
        StatusBarUtil.setStatusBar(requireActivity(), 0, titleView)
        titleView?.titleText?.text = getString(R.string.daily_cleaning)
        titleView?.backIcon?.setOnClickListener {
            this.handleBackPressed()
        }
        transableLayout?.setOnClickListener {
            // Tapping the whole row flips the switch, which fires the checked-change listener
            // below and so persists the new state.
            dailySwitch?.isChecked = !dailySwitch?.isChecked!!
        }
        // Shows the stored flag (on by default, as CleanTimerService reads it) before the listener is attached.
        dailySwitch?.isChecked = PrefsHelper.getBoolean2("clean_daily_enable", true)
        dailySwitch?.setOnCheckedChangeListener { _, isChecked ->
            saveDailyEnabled(isChecked)
        }

        timePicker?.titleView?.text = ""

        // Each wheel shows three items at a time.
        timePicker?.hourWheel?.setItemsVisibleCount(3)
        timePicker?.minuteWheel?.setItemsVisibleCount(3)

        // keep the stored values so that changing one wheel does not reset the other
        hour = PrefsHelper.getInt2("clean_daily_hour", 20)
        // The wheel index is used directly as the value, both here and in the callback, so the
        // default 20 selects the item at index 20.
        timePicker?.hourWheel?.currentItem = hour
        timePicker?.hourWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(item: Int) {
                this@CleanHistorySettingFragment.hour = item
                saveTime()
            }
        })

        // The minute is loaded separately, so that saveTime, fired by the hour wheel, writes back
        // the stored minute rather than 0.
        minute = PrefsHelper.getInt2("clean_daily_minute", 0)
        timePicker?.minuteWheel?.currentItem = minute
        timePicker?.minuteWheel?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(item: Int) {
                this@CleanHistorySettingFragment.minute = item
                saveTime()
            }
        })
    }
}
