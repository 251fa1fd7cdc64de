/*
 * Runs the floating ball menu, where a center ball fans four feature balls out and back in.
 * BallViewBinder must fill the lateinit view fields first. After that, show and hide animate the
 * balls and flip expanded. BallShowListener and BallHideListener finish each slide by refreshing
 * the window registered under tag. A feature's label appears only if that feature was not used
 * within usedInterval.
 */
package app.util

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.util.BatteryStateUtil

import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern

import floatwindow.FloatWindowHost

import java.util.Random

object BallPanel {
    /**
     * Key for every FloatWindowHost call here and in the ball listeners, so they all address the
     * same window.
     */
    val tag = "TAG"

    //功能在此时间内（毫秒）用过则不显示提示文字
    val usedInterval = 120000L

    /**
     * BallViewBinder sets these when it binds the window's views. Reading any of them earlier
     * throws UninitializedPropertyAccessException, so show and hide must not run before binding.
     */
    lateinit var batteryBall: ConstraintLayout
    lateinit var cleanBall: ConstraintLayout
    lateinit var coolBall: ConstraintLayout
    lateinit var virusBall: ConstraintLayout
    lateinit var centerBall: ConstraintLayout
    lateinit var batteryText: TextView
    lateinit var cleanText: TextView
    lateinit var coolText: TextView
    lateinit var virusText: TextView
    lateinit var centerImage: ImageView
    lateinit var boostImage: ImageView
    var expanded = false
    var busy = false

    /**
     * Both are read once, when BallPanel is first accessed, so the limits below never follow later
     * size changes.
     */
    val screenWidth = DeviceUtils.getScreenSize(MyApplication.getDatabaseContext())[0]   //屏幕宽（像素）
    val screenHeight = DeviceUtils.getScreenSize(MyApplication.getDatabaseContext())[1]  //屏幕高（像素）
    val leftLimit = screenWidth / 3f
    val rightLimit = screenWidth / 3f * 2
    val bottomLimit = screenHeight - dpToPx(193f)
    /**
     * True only strictly inside the middle third horizontally and below bottomLimit. For example,
     * with a width of 1080, x must lie between 360 and 720, with both ends excluded.
     */
    fun isInRange(x: Float, y: Float): Boolean = x < rightLimit && x > leftLimit && y > bottomLimit

    fun dpToPx(dp: Float): Int = DeviceUtils.dpToPx(dp)

    fun show() {
        // The guard stops a second tap from replaying the animations. expanded flips here at once,
        // not when the animations end.
        if (expanded) return
        expanded = true
        centerImage.setImageResource(R.drawable.ic_float_logo)
        batteryBall.isVisible = true
        cleanBall.isVisible = true
        coolBall.isVisible = true
        virusBall.isVisible = true

        // The label is hidden if the feature was used recently. For example, a timestamp 90000 ms
        // old gives 90000 < 120000, so the text is GONE.
        if (System.currentTimeMillis() - PrefsHelper.getLong("battery_save_last_used") < usedInterval){
            batteryText.visibility = View.GONE
        }else{
            batteryText.visibility = View.VISIBLE
            batteryText.text = BatteryStateUtil.level.toString() + "%"
        }

        if (System.currentTimeMillis() - PrefsHelper.getLong("garbage_clean_last_used") < usedInterval){
            cleanText.visibility = View.GONE
        }else{
            cleanText.visibility = View.VISIBLE
            // Drops the digits right after the first dot and keeps the rest. For example, "12.34
            // MB" becomes "12" plus " MB", giving "12 MB". Text with no dot is kept as is.
            cleanText.text = FileSizeUtils.formatFileSize(VersionUpdater.totalSize()).let {
                if (it.contains(".")){
                    it.substringBefore(".") + it.substringAfter(".").dropWhile { c -> c.isDigit() }
                }else it
            }
        }

        if (System.currentTimeMillis() - PrefsHelper.getLong("cpu_cooler_last_used") < usedInterval){
            coolText.visibility = View.GONE
        }else{
            coolText.visibility = View.VISIBLE
            coolText.text = BatteryStateUtil.decimalFormat.format(BatteryStateUtil.getTemperature(true)) + BatteryStateUtil.getTempUnit()
        }

        if (System.currentTimeMillis() - PrefsHelper.getLong("virus_scan_last_used") < usedInterval){
            virusText.visibility = View.GONE
        }else{
            virusText.visibility = View.VISIBLE
            virusText.text = (Random().nextInt(2) + 1).toString() + "!"
        }

        // Each ball starts shifted by a fixed dp offset and slides back to its laid-out position.
        // Only the translationX animator carries the listener, so the window refreshes once per
        // ball.
        ObjectAnimator.ofFloat(batteryBall, "translationX", dpToPx(14f) * 1f, 0f).apply {
            addListener(BallShowListener(batteryBall))
            start()
        }
        ObjectAnimator.ofFloat(batteryBall, "translationY", dpToPx(37f) * 1f, 0f).start()

        ObjectAnimator.ofFloat(cleanBall, "translationX", dpToPx(36f) * 1f, 0f).apply {
            addListener(BallShowListener(cleanBall))
            start()
        }
        ObjectAnimator.ofFloat(cleanBall, "translationY", dpToPx(12f) * 1f, 0f).start()

        ObjectAnimator.ofFloat(coolBall, "translationX", dpToPx(36f) * 1f, 0f).apply {
            addListener(BallShowListener(coolBall))
            start()
        }
        ObjectAnimator.ofFloat(coolBall, "translationY", dpToPx(-12f) * 1f, 0f).start()

        ObjectAnimator.ofFloat(virusBall, "translationX", dpToPx(14f) * 1f, 0f).apply {
            addListener(BallShowListener(virusBall))
            start()
        }
        ObjectAnimator.ofFloat(virusBall, "translationY", dpToPx(-41f) * 1f, 0f).start()
    }

    fun hide() {
        // Same guard as in show. hide never sets the balls invisible itself; BallHideListener does
        // that when each slide ends.
        if (!expanded) return
        expanded = false
        centerImage.setImageResource(R.drawable.ic_float_logo_expand)
        // The offsets are the same as in show, run in reverse, so each ball ends where it started.
        ObjectAnimator.ofFloat(batteryBall, "translationX", 0f, dpToPx(14f) * 1f).apply {
            addListener(BallHideListener(batteryBall))
            start()
        }
        ObjectAnimator.ofFloat(batteryBall, "translationY", 0f, dpToPx(37f) * 1f).start()

        ObjectAnimator.ofFloat(cleanBall, "translationX", 0f, dpToPx(36f) * 1f).apply {
            addListener(BallHideListener(cleanBall))
            start()
        }
        ObjectAnimator.ofFloat(cleanBall, "translationY", 0f, dpToPx(12f) * 1f).start()

        ObjectAnimator.ofFloat(coolBall, "translationX", 0f, dpToPx(36f) * 1f).apply {
            addListener(BallHideListener(coolBall))
            start()
        }
        ObjectAnimator.ofFloat(coolBall, "translationY", 0f, dpToPx(-12f) * 1f).start()
        ObjectAnimator.ofFloat(virusBall, "translationX", 0f, dpToPx(14f) * 1f).apply {
            addListener(BallHideListener(virusBall))
            start()
        }
        ObjectAnimator.ofFloat(virusBall, "translationY", 0f, dpToPx(-41f) * 1f).start()
    }

    fun initialize() {
        FloatWindowHost.showWindow(tag, true)
        reset()
    }

    /**
     * Clears only the flags; views and their visibility are left unchanged.
     */
    fun reset() {
        expanded = false
        busy = false
    }

    fun showFloatWindow(acty: Activity, inBackground: Boolean, persistent: Boolean) {
        // A window already showing under this tag means nothing new is built.
        if (FloatWindowHost.isShowing(tag)) return
        FloatWindowHost.wrapContext(acty).apply {
            setSidePattern(SidePattern.RESULT_RIGHT)
            setDragEnable(true)
            setGravity(Gravity.END, 0, screenHeight / 2)
            setLayoutChangedGravity(Gravity.END or Gravity.CENTER_VERTICAL)
            // inBackground picks ShowPattern.BACKGROUND and is also passed on to
            // BoostAnimationConfig; otherwise ALL_TIME is used.
            setShowPattern(
                if (inBackground) ShowPattern.BACKGROUND
                else ShowPattern.ALL_TIME
            )
            setLayout(R.layout.float_layout)
            setTag(tag)
            registerCallback(BoostAnimationConfig(inBackground))
            show()
        }
    }
}
