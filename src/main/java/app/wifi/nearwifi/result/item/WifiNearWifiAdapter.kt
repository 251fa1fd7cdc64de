/*
 * RecyclerView adapter for the near-WiFi list, which inflates each row from wifi_nearwifi_item.
 * WifiNearWifiViewHolder then binds the row and hands onConnectClick to the row's click listener.
 */
package app.wifi.nearwifi.result.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class WifiNearWifiAdapter(
    private val context: Context,
    var items: MutableList<WifiNearWifiItem>,
    private val onConnectClick: (WifiNearWifiItem) -> Unit
) : RecyclerView.Adapter<WifiNearWifiViewHolder>() {

    override fun onBindViewHolder(holder: WifiNearWifiViewHolder, position: Int) {
        holder.bind(context, items[position], onConnectClick)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiNearWifiViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.wifi_nearwifi_item,
            null
        )
        return WifiNearWifiViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
