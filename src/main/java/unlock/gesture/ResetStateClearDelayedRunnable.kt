/*
 * Resets the edit fragment's status to 0 and clears the drawn pattern.
 */
package unlock.gesture

class ResetStateClearDelayedRunnable(val holder: EditPatternCompleteConsumer) : Runnable {

    override fun run() {
        holder.fragment.updateStatusOf(0)
        holder.patternView.clearPattern()
    }
}
