/*
 * Sets the verify fragment's status back to 0 and clears the drawn pattern.
 */
package unlock.gesture

class VerifyResetRunnable(val holder: VerifyPatternCompleteConsumer) : Runnable {
    override fun run() {
        holder.fragment.updateStatusOf(0)
        holder.patternView.clearPattern()
    }
}
