/*
 * Handles clicks in one group row: a click on a CleanCheckbox flips the selection of every child
 * in the group and reports how many changed, and any other view asks to open the group's detail.
 */
package app.rennebex

import android.view.View
import com.elrerix.cleaner.widget.CleanCheckbox

class ItemCheckClickListener(
    val adapter: SelmeVioGroupAdapter,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Without a listener nothing happens, not even the selection change.
        adapter.listener ?: return
        if (v is CleanCheckbox) {
            val isSelected = !v.isSelected
            val item = adapter.mDatas[position]
            var changedCount = 0
            item.list.forEach {
                // Children already in the new state are skipped, so tempSelectSize and
                // changedCount move only by the children actually toggled.
                if (it.selected != isSelected) {
                    changedCount++
                    it.selected = isSelected
                    if (isSelected) {
                        item.tempSelectSize += it.size
                    } else {
                        item.tempSelectSize -= it.size
                    }
                }
            }
            adapter.listener?.onGroupChecked(position, isSelected, changedCount)
        } else {
            adapter.listener?.onMoreClicked(position)
        }
    }
}
