/*
 * Actions a host activity must provide to the finish screen: refresh, page name, and the feedback
 * and rate dialogs.
 */
package app.finish;

public interface FinishCallback {
    void refresh();
    void showFeedbackDialog();

    String getPageName();

    void showRateDialog();
}
