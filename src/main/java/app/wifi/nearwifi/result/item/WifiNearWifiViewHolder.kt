/*
 * Holds one near-WiFi row's views and fills them from a WifiNearWifiItem. The encrypted flag picks
 * a safe or a warning icon and label, and the chosen flag shows the check mark. A new
 * ItemClickListener is attached on every bind, so a recycled row never keeps its old item.
 */
package app.wifi.nearwifi.result.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class WifiNearWifiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    val icon: ImageView = itemView.findViewById(R.id.nearwifi_holder_img)
    val nameText: TextView = itemView.findViewById(R.id.nearwifi_holder_name)
    val encryptText: TextView = itemView.findViewById(R.id.nearwifi_holder_encrypt)
    val okIcon: ImageView = itemView.findViewById(R.id.nearwifi_holder_ok_img)

    fun bind(
        context: Context,
        nearWifiItem: WifiNearWifiItem,
        connectItem: (WifiNearWifiItem) -> Unit
    ) {
        if (nearWifiItem.encrypted) {
            icon.setImageResource(R.drawable.wifi_wf_ic_safe)
            encryptText.setText(context.getString(R.string.wifi_safe_mode))
        } else {
            icon.setImageResource(R.drawable.wifi_wf_ic_warning)
            encryptText.setText(context.getString(R.string.wifi_warning))
        }

        if (nearWifiItem.chosen) {
            okIcon.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // chosen.
            okIcon.visibility = View.INVISIBLE
        }

        nameText.text = nearWifiItem.name
        itemView.setOnClickListener(ItemClickListener(nearWifiItem, connectItem))
    }
}
