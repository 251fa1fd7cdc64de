package app.selmevio.group2

import app.telvilix.SelmeVioHost
import app.rennebex.SelmeVioItemListener
import com.elrerix.cleaner.entity.SelmeVioEntityGroup
import com.elrerix.cleaner.mvp.more.app.scaned.AppScanResultFragment

/**
 * Applies row events to the result fragment. Checking or unchecking adjusts the owning group's
 * running selected size and refreshes that child. A more click asks the host activity to remove
 * the whole group.
 */
internal class AppScanCallback(private val fragment: AppScanResultFragment) : SelmeVioItemListener {
    override fun onGroupChecked(groupPosition: Int, isChecked: Boolean, childPosition: Int) {
        AppScanResultFragment.notifyItemChangedAt(fragment, groupPosition)
    }

    /**
     * Keeps tempSelectSize equal to the sum of checked children. Checking a 300-byte file in a
     * group at 1000 gives 1300, and unchecking it returns 1000. The child's selected flag is
     * already flipped before this call.
     */
    override fun onChildChecked(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
        if (isChecked) {
            AppScanResultFragment.getGroups(fragment)[groupPosition].tempSelectSize +=
                AppScanResultFragment.getGroups(fragment)[groupPosition].list[childPosition].size
        } else {
            AppScanResultFragment.getGroups(fragment)[groupPosition].tempSelectSize -=
                AppScanResultFragment.getGroups(fragment)[groupPosition].list[childPosition].size
        }
        AppScanResultFragment.notifyItemChangedAt(fragment, groupPosition, childPosition)
    }

    override fun onMoreClicked(parentPosition: Int) {
        // Guarded on both destroy and detach so that requireActivity below cannot throw. The cast
        // assumes the activity is a SelmeVioHost.
        if (!AppScanResultFragment.isDestroyed(fragment) && fragment.activity != null) {
            val host = fragment.requireActivity() as SelmeVioHost
            val group: SelmeVioEntityGroup = AppScanResultFragment.getGroups(fragment)[parentPosition]
            host.removeGroup(group)
        }
    }
}
