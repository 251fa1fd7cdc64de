package app.util

/**
 * It holds no state, so one shared object serves every caller.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
        // Do Nothing Here
    }
}
