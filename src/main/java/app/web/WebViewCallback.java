/*
 * Hooks the host implements to decide URL loading, handle scale changes and receive finished-page
 * updates.
 */
package app.web;

/**
 * 自定义回调接口
 */
public interface WebViewCallback{

    boolean shouldOverrideLoading(String url);

    boolean handleScale(float oldScale, float newScale);

    void onPageFinishedCallback(boolean canGoBack,String url);
}
