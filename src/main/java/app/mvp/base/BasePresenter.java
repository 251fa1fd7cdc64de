/*
 * Base presenter that holds its view through a weak reference and subscribes itself to the default
 * EventBus when constructed. It unsubscribes in onDestroy, or as soon as getView finds that the
 * view has been collected. The other lifecycle hooks are empty for subclasses to override.
 */
package app.mvp.base;

import android.view.View;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<V> implements PresenterLifecycle {
    public WeakReference<V> viewRef;

    public BasePresenter(V view) {
        viewRef = new WeakReference<>(view);
        // Registration failures are swallowed. EventBus throws when a subscriber declares no
        // @Subscribe methods, so presenters without handlers still construct.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
    }

    public V getView() {
        if (viewRef != null) {
            V view = viewRef.get();
            if (view == null) {
                try {
                    EventBus.getDefault().unregister(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {

        }
    }

    public void onInit() {
    }

    public void onRelease() {
    }

    public void onVisibilityChanged(View changedView, int visibility) {
    }
}
