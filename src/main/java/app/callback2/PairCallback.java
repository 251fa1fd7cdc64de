package app.callback2;

/**
 * Callback that delivers two strings together: a type and its info.
 */
public interface PairCallback {
    void onPair(String type, String info);
}
