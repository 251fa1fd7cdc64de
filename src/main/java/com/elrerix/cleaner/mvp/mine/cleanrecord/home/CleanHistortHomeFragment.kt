/*
 * Shows the cleaning-history home screen: a title bar with back and setting buttons, the number of
 * days since install, and a two-page ViewPager (today, total) linked to a MagicIndicator tab
 * strip. onViewCreated first finds the views in initViews, then configures them in setupViews,
 * which ends by building both pager adapters in setupPager. Each page is a CleanHistoryView that
 * reports taps back through onFunClick, which starts the matching activity and logs an analytics
 * event. onResume loads a native ad for non-VIP users.
 */
package com.elrerix.cleaner.mvp.mine.cleanrecord.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elrerix.cleaner.AccelerateActivity
import com.elrerix.cleaner.CpuCoolerActivity
import com.elrerix.cleaner.MyApplication
import com.elrerix.cleaner.R
import com.elrerix.cleaner.SavingBatteryActivity
import com.elrerix.cleaner.TitleView
import analytics.AnalyticsLogger
import com.elrerix.cleaner.base.BaseFragment
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity
import app.history.HistoryCallback
import app.history.adapter.PagerTabClickListener
import com.elrerix.cleaner.mvp.virus.VirusScanActivity
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView
import com.elrerix.cleaner.support.indicator.ScaleTransitionPagerTitleView
import app.util.AppUtils
import app.util.StatusBarUtil
import com.elrerix.cleaner.widget.TransableImageView
import com.elrerix.cleaner.widget.cleanrecord.CleanHistoryView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import kotlin.math.ceil

class CleanHistortHomeFragment : BaseFragment(), CleanHistoryView.OnFunClickListener {

    /**
     * View fields are filled by initViews and stay null if an id is missing from the layout, so
     * every use goes through a safe call.
     */
    private var titleView: TitleView? = null
    private var settingButton: TransableImageView? = null
    private var daysText: TextView? = null
    private var magicIndicator: MagicIndicator? = null
    private var viewPager: ViewPager? = null

    /**
     * Holds the tab titles, and its order is the page order: index 0 is today and index 1 is
     * total. Both adapters and getItemPosition read it.
     */
    private val titles = mutableListOf<String>()
    /**
     * Resolved on first use, which must happen while the fragment is attached, because
     * requireContext throws otherwise.
     */
    private val selectedColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.light_blue2)
    }
    private val normalColor: Int by lazy {
        ContextCompat.getColor(requireContext(), R.color.color_333)
    }
    /**
     * Found in the activity's view hierarchy rather than the fragment's, and looked up only once
     * because of lazy.
     */
    private val adView: CustomNativeTemplateView<*>? by lazy {
        requireActivity().findViewById<CustomNativeTemplateView<*>>(R.id.id_ad_layout)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_clean_history_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupViews()
    }


    override fun onResume() {
        super.onResume()
        // Loads only while the ad view is GONE, so a visible ad is not reloaded on every resume.
        if (!MyApplication.userEntity.isVip()) adView?.apply {
            if (this.visibility == View.GONE) loadAd(requireActivity())
        }
    }


    override fun releaseResources() {

    }

    private fun initViews() {
        view ?: return
        titleView = view?.findViewById(R.id.id_title_view)
        settingButton = view?.findViewById(R.id.titleview_third_icon)
        daysText = view?.findViewById(R.id.id_joined_days)
        magicIndicator = view?.findViewById(R.id.id_magic)
        viewPager = view?.findViewById(R.id.id_viewpager)
    }

    private fun setupViews() {
        titleView?.titleText?.text = getString(R.string.cleaning_history)
        StatusBarUtil.setStatusBarColor(requireActivity(), 0, titleView)
        titleView?.backIcon?.setOnClickListener {
            activity?.onBackPressed()
        }
        settingButton?.run {
            visibility = View.VISIBLE
            setOnClickListener {
                // The cast throws ClassCastException unless the host activity implements
                // HistoryCallback. In CleanHistoryActivity, release() opens the setting fragment.
                val callback = activity as HistoryCallback
                callback.release()
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "setting")
            }
        }

        val installTime = AppUtils.getFirstInstallTime()
        // The value is a Double, so the division below stays fractional before ceil. Integer
        // division would truncate first.
        val oneDim = 24 * 60 * 60 * 1000.0
        // Rounds partial days up. Installed 36 hours ago gives 1.5, which becomes 2. Installed 10
        // minutes ago gives 1.
        val interDay = ceil((System.currentTimeMillis() - installTime) / oneDim)
        daysText?.text = getString(R.string.joined_days, interDay.toInt())
        setupPager()
    }

    private fun setupPager() {
        titles.add(getString(R.string.str_today))
        titles.add(getString(R.string.str_total))
        viewPager?.adapter = object : PagerAdapter() {
            override fun getCount(): Int = titles.size
            // Identity is enough because instantiateItem returns the page view itself as its key.
            override fun isViewFromObject(view: View, o: Any): Boolean = view === o
            override fun getPageTitle(position: Int): CharSequence = titles[position]
            // Matches the page by its text against titles. POSITION_NONE makes ViewPager drop a
            // page whose text is no longer listed.
            override fun getItemPosition(item: Any): Int {
                val title = (item as TextView).text.toString()
                val index = titles.indexOf(title)
                return if (index < 0) POSITION_NONE else index
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Each page is a new CleanHistoryView given its page index. Its function taps come
                // back to this fragment's onFunClick.
                val historyView = CleanHistoryView(container.context, position)
                historyView.setCleanListener(this@CleanHistortHomeFragment)
                container.addView(historyView)
                return historyView
            }

            override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
                // Removes the same view that instantiateItem added for this position.
                container.removeView(o as View)
            }
        }
        magicIndicator?.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.scrollPivotX = 0.65f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size
            override fun getIndicator(context: Context): IPagerIndicator {
                // The line takes the same colour as the selected title, and its sizes are
                // converted from dp to pixels. For example, 3 dp at density 2 gives 6 px.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(selectedColor)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 16f
                simplePagerTitleView.normalColor = normalColor
                simplePagerTitleView.selectedColor = selectedColor
                // The click listener receives a TabAdapter, which carries this fragment, together
                // with the tab index. viewPagerOf exposes the private pager from this fragment.
                simplePagerTitleView.setOnClickListener(PagerTabClickListener(TabAdapter(), index))
                return simplePagerTitleView
            }
        }
        magicIndicator?.navigator = commonNavigator
        // Forwards every pager callback to the indicator so the tab line and title colours follow
        // swipes. onPageSelected also logs which page was shown.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
                if (position == 0) { //个人
                    AnalyticsLogger.getInstance().logSimpleEvent("clean_history_person_show")
                } else if (position == 1) { //全部
                    AnalyticsLogger.getInstance().logSimpleEvent("clean_history_toltal_show")
                }
            }
        })
    }

    /**
     * The id comes from the tapped CleanHistoryView. Each known id starts one activity and logs a
     * matching "clean_history_funcs_click" item. -1 opens garbage cleaning, and any other id does
     * nothing.
     */
    override fun onFunClick(id: Int) {
        when (id) {
            R.id.id_memory -> {
                startActivity2(
                    null,
                    AccelerateActivity::class.java
                )
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "accelerate")
            }
            -1 -> {
                startActivity2(
                    null,
                    GarbageCleanActivity::class.java
                )
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "clean")
            }
            R.id.id_virus -> {
                startActivity2(
                    null,
                    VirusScanActivity::class.java
                )
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "virus")
            }
            R.id.id_cpu -> {
                startActivity2(
                    null,
                    CpuCoolerActivity::class.java
                )
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "cpu")
            }
            R.id.id_power -> {
                startActivity2(
                    null,
                    SavingBatteryActivity::class.java
                )
                AnalyticsLogger.getInstance().logItemEvent("clean_history_funcs_click", "saving")
            }
        }
    }

    /**
     * Holds only a reference to the enclosing fragment.
     */
    inner class TabAdapter { val fragment = this@CleanHistortHomeFragment }

    companion object {
        @JvmStatic fun viewPagerOf(fragment: CleanHistortHomeFragment) = fragment.viewPager
    }
}
