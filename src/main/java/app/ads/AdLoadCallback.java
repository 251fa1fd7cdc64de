package app.ads;

/**
 * Extends AdLoadListener with load start and load finished notifications.
 */
public interface AdLoadCallback extends AdLoadListener {

    void onLoadStart();

    void onLoadFinished(boolean isFromServer);
}
