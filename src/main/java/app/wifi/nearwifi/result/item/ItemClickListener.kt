/*
 * Forwards the row's item to the click callback, except when that item is already chosen.
 */
package app.wifi.nearwifi.result.item

import android.view.View

class ItemClickListener(
    private val item: WifiNearWifiItem,
    private val onItemClick: (WifiNearWifiItem) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!item.chosen) {
            onItemClick.invoke(item)
        }
    }
}
