package app.guide;

/**
 * Step start and end receive a long step index. onProgress receives a loop count.
 */
public interface GuideCallback {
    void onStepStart(long index);

    void onStepEnd(long index);

    void onProgress(long loop);

    String getStepTag();
}
