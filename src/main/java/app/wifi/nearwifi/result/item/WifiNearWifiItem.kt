/*
 * Immutable row model for a nearby network, with value equality over its name and both flags.
 */
package app.wifi.nearwifi.result.item

class WifiNearWifiItem(
    val name: String,
    val chosen: Boolean,
    val encrypted: Boolean
) {
    override fun toString(): String {
        return "WifiNearWifiItem(wifiName=$name, chooseOrNot=$chosen, encryptOrNot=$encrypted)"
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is WifiNearWifiItem &&
                name == other.name &&
                chosen == other.chosen &&
                encrypted == other.encrypted
    }

    /**
     * A 31-multiplier hash over the same three fields that equals compares, with each flag counted
     * as 1 or 0.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (chosen) 1 else 0)
        return 31 * result + (if (encrypted) 1 else 0)
    }
}
