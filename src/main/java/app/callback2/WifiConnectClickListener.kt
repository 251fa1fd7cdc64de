/*
 * Handles the connect button of the fragment's dialog for the network held in
 * owner.needConnectItem. Open networks are connected at once with an empty password; encrypted
 * ones open an input sheet whose WifiPasswordCallback connects once a password is entered.
 */
package app.callback2

import android.view.View
import app.util.DialogBuilder
import app.util.WifiConnectHelper
import com.elrerix.cleaner.mvp.wifi.nearwifi.WifiFuncNearWifiResultFragment

class WifiConnectClickListener(
    val owner: WifiFuncNearWifiResultFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (!owner.needConnectItem.encrypted) {
            WifiConnectHelper.connect(owner.context, owner.needConnectItem.name, "")
        } else {
            val inputDialog = DialogBuilder.createInputSheet(
                owner.requireActivity(),
                owner.needConnectItem.name,
                WifiPasswordCallback(this)
            )
            inputDialog.show()
        }
        // The fragment's dialog is dismissed in both branches, once the connect or input sheet has
        // started.
        owner.dialog.dismiss()
    }
}
