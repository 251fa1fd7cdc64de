/*
 * Routes clicks on a picture cell. A checkbox click toggles the entity's `selected` flag and
 * reports the new value, and a click on the cell reports `onItemClick` with the current flag.
 */
package app.cleaner.special.detail.adapter

import android.view.View
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.widget.CleanCheckbox

internal class PicClickListener(
    private val adapter: PicAdapter,
    private val entity: SelmeVioEntity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no listener set, the click returns early and the selection stays unchanged.
        val listener = PicAdapter.getListener(adapter) ?: return
        if (v is CleanCheckbox) {
            // The flag is toggled before the callback, so the listener receives the new state.
            entity.selected = !entity.selected
            listener.onItemChecked(position, entity.selected)
        } else {
            listener.onItemClick(position, entity.selected)
        }
    }
}
