package app.callback2;

/**
 * Callback that delivers two strings together: a key and its value.
 */
public interface PairCallback {
    void onPair(String key, String value);
}
