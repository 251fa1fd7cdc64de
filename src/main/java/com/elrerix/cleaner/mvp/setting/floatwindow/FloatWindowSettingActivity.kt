/*
 * Settings screen for the floating ball. Three switches mirror the preference keys open_float,
 * show_desktop and boost_anim, and each change is saved asynchronously through PrefsHelper. While
 * open_float is on, toggling either of the other two switches shows the ball again through
 * BallPanel with the current desktop and animation choices. Turning open_float off hides the ball
 * if FloatWindowHost reports it shown. onResume resyncs the main switch with the overlay
 * permission and loads a native ad for non-VIP users.
 */
package com.elrerix.cleaner.mvp.setting.floatwindow

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import analytics.AnalyticsLogger
import app.util.BallPanel
import app.util.PrefsHelper
import app.util.StatusBarUtil
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.NoStatusBarActivity
import com.elrerix.cleaner.R
import com.elrerix.cleaner.TitleView
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import floatwindow.FloatWindowHost
import app.floatwindow.permission.checker.PopupPermissionChecker

class FloatWindowSettingActivity : NoStatusBarActivity() {
    private val titleView by lazy<TitleView> { findViewById(R.id.title_view) }

    private val openFloatSwitch by lazy<SwitchCompat> { findViewById(R.id.open_float_switch) }

    private val showDesktopSwitch by lazy<SwitchCompat> { findViewById(R.id.show_desktop_switch) }

    private val boostAnimSwitch by lazy<SwitchCompat> { findViewById(R.id.boost_anim_switch) }

    private val nativeAdView by lazy<CustomNativeTemplateView<*>?> { findViewById(R.id.native_ad_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_window_setting)

        init()
    }

    override fun onResume() {
        // 模板广告。
        if (!MyApplication.getUserEntity().isVip() && nativeAdView?.visibility == View.GONE) {
            nativeAdView?.loadAd(this)
        }
        super.onResume()
        // The listener from init is already attached, so if this changes the switch it fires. For
        // example, if open_float is true but the overlay permission was revoked, the switch is set
        // to false, which saves false and hides the ball.
        this.openFloatSwitch.isChecked = PrefsHelper.getBooleanVal("open_float")
                && PopupPermissionChecker.hasPermission(this)
    }

    fun init() {
        StatusBarUtil.setTopPadding(this, 0, this.titleView)

        this.titleView.titleText.text = getString(R.string.a_float_window_float_window)
        this.titleView.backIcon.setOnClickListener { v -> finish() }
        // The listeners are attached after these initial values are set, so restoring state here
        // triggers no BallPanel calls.
        this.openFloatSwitch.isChecked = PrefsHelper.getBooleanVal("open_float", false)
        this.showDesktopSwitch.isChecked = PrefsHelper.getBooleanVal("show_desktop", true)
        this.boostAnimSwitch.isChecked = PrefsHelper.getBooleanVal("boost_anim", true)

        // 立即开启悬浮球。
        this.openFloatSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            PrefsHelper.putBooleanAsync("open_float", isChecked)
            if (!openFloatSwitch.isChecked) {
                if (FloatWindowHost.isShown(BallPanel.tag)) {
                    BallPanel.hide()
                }
            } else {
                // Hides any existing ball before showing a new one with the current switch values.
                BallPanel.hide()
                BallPanel.showFloatWindow(
                    this@FloatWindowSettingActivity, showDesktopSwitch.isChecked,
                    boostAnimSwitch.isChecked
                )
                AnalyticsLogger.getInstance().logSimpleEvent("float_open")
            }
        }

        // 在桌面显示悬浮球。
        this.showDesktopSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            PrefsHelper.putBooleanAsync("show_desktop", isChecked)
            // These changes only affect the screen while the ball is enabled; otherwise the
            // preference is just stored for the next time the ball is shown.
            if (openFloatSwitch.isChecked) {
                BallPanel.hide()
                BallPanel.showFloatWindow(
                    this@FloatWindowSettingActivity, showDesktopSwitch.isChecked,
                    boostAnimSwitch.isChecked
                )
            }
        }

        // 加速动画。
        this.boostAnimSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            PrefsHelper.putBooleanAsync("boost_anim", isChecked)
            if (openFloatSwitch.isChecked) {
                // Shows the ball again with the new animation setting, without calling hide first.
                BallPanel.showFloatWindow(
                    this@FloatWindowSettingActivity, showDesktopSwitch.isChecked,
                    boostAnimSwitch.isChecked
                )
            }
        }
    }
}
