/*
 * Passes the entered password to WifiConnectHelper, taking the network name from the fragment's
 * needConnectItem.
 */
package app.callback2

import app.util.WifiConnectHelper

class WifiPasswordCallback(
    private val owner: WifiConnectClickListener
) : PairCallback {

    override fun onPair(ssid: String, password: String) {
        WifiConnectHelper.connect(
            owner.owner.context,
            owner.owner.needConnectItem.name,
            password
        )
    }
}
