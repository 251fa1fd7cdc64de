package app.util;

/**
 * Single-method callback; what execute does is up to each implementer.
 */
public interface ActionCallback {
    /**
     * Performs the callback's action.
     */
    void execute();
}
