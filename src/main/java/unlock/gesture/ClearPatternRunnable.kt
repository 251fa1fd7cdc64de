/*
 * When run, clears the pattern view held by the complete consumer.
 */
package unlock.gesture

class ClearPatternRunnable(val holder: EditPatternCompleteConsumer) : Runnable {
    override fun run() {
        holder.patternView.clearPattern()
    }
}
