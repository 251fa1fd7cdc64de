/*
 * DiffUtil callback that matches rows by network name and treats a matched row as unchanged when
 * both its chosen and encrypted flags agree.
 */
package app.wifi.nearwifi.result.item

import androidx.recyclerview.widget.DiffUtil

class WifiItemDiffCallback(
    private val oldItems: MutableList<WifiNearWifiItem>,
    private val newItems: MutableList<WifiNearWifiItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldItems[oldItemPosition].name == newItems[newItemPosition].name
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // The names already match at this point, so only the two flags decide whether the row is
        // rebound.
        return oldItem.chosen == newItem.chosen && oldItem.encrypted == newItem.encrypted
    }
}
