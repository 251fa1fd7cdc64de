/*
 * Handles group header clicks when an item listener is set: a checkbox click sets every item to
 * the opposite of the box's shown state, adjusts the group's selected size and reports how many
 * items changed; other views report a more click.
 */
package app.selmevio.group2

import android.view.View
import com.elrerix.cleaner.widget.CleanCheckbox

class SelmeVioCheckClickListener(private val adapter: SelmeVioGroupAdapter, private val position: Int)
    : View.OnClickListener{

    override fun onClick(v: View) {
        if (adapter.itemListener == null) return

        if (v is CleanCheckbox) {
            val checked = v.isSelected.not()
            var changeSize = 0
            val group = adapter.mDatas[position]
            group.list.forEach {
                // Only items not already in the target state are counted, so a size is never added
                // or removed twice.
                if (it.selected != checked) {
                    ++changeSize
                    it.selected = checked
                    if (checked) {
                        group.tempSelectSize += it.size
                    } else {
                        group.tempSelectSize -= it.size
                    }
                }
            }
            adapter.itemListener!!.onGroupChecked(position, checked, changeSize)
        } else {
            adapter.itemListener!!.onMoreClicked(position)
        }
    }
}
