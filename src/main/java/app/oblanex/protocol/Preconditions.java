/*
 * Provides a null check and a state check that throw NullPointerException or IllegalStateException
 * with the caller's message.
 */
package app.oblanex.protocol;

public abstract class Preconditions {
    public static <T> T requireNonNull(T object, Object message) {
        if (object == null) {
            throw new NullPointerException((String) message);
        }
        return object;
    }

    public static void checkState(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
