/*
 * Renders one safety-check row, showing a spinner while it loads and then a right or wrong icon.
 * The text switches to wrongMsg when the check has failed.
 */
package app.wifi.safecheck

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class WifiSafeCheckViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val loadingBar: ProgressBar = itemView.findViewById(R.id.wifi_safecheck_viewholder_loading)
    val statusIcon: ImageView = itemView.findViewById(R.id.wifi_safecheck_viewholder_ok_img)
    val itemText: TextView = itemView.findViewById(R.id.wifi_safecheck_viewholder_text)

    fun bind(wifiSafeCheckItem: WifiSafeCheckItem) {
        // The spinner and the icon are toggled as a pair, so exactly one of them is visible at a
        // time.
        if (wifiSafeCheckItem.loading) {
            loadingBar.visibility = View.VISIBLE
            statusIcon.visibility = View.INVISIBLE
        } else {
            loadingBar.visibility = View.INVISIBLE
            statusIcon.visibility = View.VISIBLE
            if (wifiSafeCheckItem.wrong) {
                statusIcon.setImageResource(R.drawable.wifi_wf_wrong)
            } else {
                statusIcon.setImageResource(R.drawable.wifi_wf_right)
            }
        }

        // The text depends on wrong even while loading, so a row flagged wrong shows wrongMsg
        // before its spinner stops.
        if (wifiSafeCheckItem.wrong) {
            itemText.text = wifiSafeCheckItem.wrongMsg
        } else {
            itemText.text = wifiSafeCheckItem.name
        }
    }
}
