/*
 * Handles clicks on an APK row. A checkbox click flips the entity's `selected` flag and then
 * reports the new value through `onItemChecked`. A click anywhere else on the row calls
 * `onItemClick` with the unchanged flag.
 */
package app.cleaner.special.detail.adapter

import android.view.View
import com.elrerix.cleaner.entity.SelmeVioEntity
import com.elrerix.cleaner.widget.CleanCheckbox

internal class ApkClickListener(
    private val adapter: ApkAdapter,
    private val entity: SelmeVioEntity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // 获取监听器并调用回调方法
        val listener = ApkAdapter.getListener(adapter)
        // Without a listener the click is ignored entirely, so the selection is not toggled
        // either.
        if (listener == null) return

        // 根据点击的视图类型调用不同的回调
        if (v is CleanCheckbox) {
            // 切换选中状态并通知监听器
            entity.selected = !entity.selected
            // The flag is flipped before the callback, so a row that was unselected reports
            // `true`.
            listener.onItemChecked(position, entity.selected)
        } else {
            // 非复选框点击事件
            listener.onItemClick(position, entity.selected)
        }
    }
}
