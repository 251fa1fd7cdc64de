/*
 * Adapter that shows WifiSafeCheckItem rows, each inflated from wifi_safecheck_viewholder and
 * bound by WifiSafeCheckViewHolder.
 */
package app.wifi.safecheck

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrerix.cleaner.R

class WifiSafeCheckAdapter(
    private val context: Context,
    private val items: List<WifiSafeCheckItem>
) : RecyclerView.Adapter<WifiSafeCheckViewHolder>() {

    override fun onBindViewHolder(holder: WifiSafeCheckViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WifiSafeCheckViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.wifi_safecheck_viewholder, null)
        return WifiSafeCheckViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
