/*
 * Routes taps on one list row to the adapter's listener. A checkbox tap flips the entity's
 * selection and reports it with this row's position; any other view reports a "more" click for the
 * adapter's type.
 */
package app.selmevio.group2

import android.view.View
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.widget.CleanCheckbox

internal class AppItemClickListener(
    private val adapter: AppScanAdapter,
    private val entity: SelmeVioEntity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // No-op when the adapter was built without a listener.
        val listener = adapter.listener ?: return
        if (view is CleanCheckbox) {
            entity.selected = !entity.selected
            listener.onChildChecked(adapter.type, position, entity.selected)
        } else {
            listener.onMoreClicked(adapter.type)
        }
    }
}
