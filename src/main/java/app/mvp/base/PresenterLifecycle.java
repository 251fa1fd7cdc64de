/*
 * Lifecycle hooks a presenter receives from its host; BasePresenter gives empty bodies to all but
 * onDestroy.
 */
package app.mvp.base;

public interface PresenterLifecycle {

    public void onCreate();

    public void onStart();

    public void onResume();

    public void onFragmentResume();

    public void onPause();

    public void onStop();

    public void onDestroy();
}
