package app.callback2

import app.wifi.nearwifi.result.item.WifiNearWifiItem
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiFuncNearWifiResultFragment

class ConnectResultHandler(
    private val owner: WifiFuncNearWifiResultFragment
) : (WifiNearWifiItem) -> Unit {

    override fun invoke(item: WifiNearWifiItem) {
        // Set before the dialog is shown, because the connect click reads needConnectItem from the
        // owner.
        owner.needConnectItem = item
        // Reopen the dialog so it reflects the newly picked network
        if (owner.dialog.isShowing) {
            owner.dialog.dismiss()
        }
        owner.dialog.show()
    }
}
