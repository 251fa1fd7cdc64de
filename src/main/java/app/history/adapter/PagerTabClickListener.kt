/*
 * Switches the history home fragment's view pager to the tab position fixed at construction; does
 * nothing when no pager is returned.
 */
package app.history.adapter

import android.view.View
import com.elrerix.cleaner.mvp.mine.cleanrecord.home.CleanHistortHomeFragment

class PagerTabClickListener(
    private val holder: CleanHistortHomeFragment.TabAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        CleanHistortHomeFragment.viewPagerOf(holder.fragment)?.setCurrentItem(position)
    }

}
