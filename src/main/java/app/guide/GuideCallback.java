package app.guide;

/**
 * Host of the garbage clean flow. showCleanResult and finishClean receive the cleaned size in bytes,
 * startCleaning receives the selected size in bytes, and getEventSign returns the host's event sign.
 */
public interface GuideCallback {
    void showCleanResult(long cleanedSize);

    void finishClean(long cleanedSize);

    void startCleaning(long selectedSize);

    String getEventSign();
}
