/*
 * Model for one safety-check row whose loading and wrong flags change while the check runs; it
 * starts out loading by default.
 */
package app.wifi.safecheck

class WifiSafeCheckItem(
    var loading: Boolean = true,
    val name: String = "",
    val itemId: Int = 0,
    val wrongMsg: String = "",
    var wrong: Boolean = false
) {
    override fun toString(): String {
        return "WifiSafeCheckItem(isLoading=$loading, name=$name, itemId=$itemId, wrongMsg=$wrongMsg, isWrong=$wrong)"
    }

    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is WifiSafeCheckItem &&
                loading == other.loading &&
                name == other.name &&
                itemId == other.itemId &&
                wrongMsg == other.wrongMsg &&
                wrong == other.wrong
    }

    /**
     * Loading and wrong take part in the hash, so changing them changes hashCode; don't mutate an
     * item while it is stored in a hashed collection.
     */
    override fun hashCode(): Int {
        var result = if (loading) 1 else 0
        result = 31 * result + name.hashCode()
        result = 31 * result + itemId
        result = 31 * result + wrongMsg.hashCode()
        return 31 * result + (if (wrong) 1 else 0)
    }
}
