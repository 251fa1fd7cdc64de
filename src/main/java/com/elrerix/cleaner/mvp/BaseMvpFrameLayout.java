/*
 * Base FrameLayout view that owns one content view and one presenter, and passes host lifecycle
 * events on to the presenter. Construction runs init, which builds the content view. A later
 * one-shot phase, initParams, binds the views, creates the presenter and loads data. It runs from
 * onFinishInflate for inflated views, or from onAttachedToWindow otherwise. Every forward checks
 * presenter for null, since it stays null until that phase has run.
 */
package com.elrerix.cleaner.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.PresenterLifecycle;

public abstract class BaseMvpFrameLayout<P extends BasePresenter> extends FrameLayout implements PresenterLifecycle {
    public boolean resumed;
    public boolean createdByNewMethod = false;
    public boolean paramsInitialized = false;

    public Context context;
    public View contentView;
    public P presenter;

    /**
     * Only this programmatic constructor sets createdByNewMethod, and it does so before init reads
     * it, so the extra check in init applies to views built in code and never to views inflated
     * from XML.
     */
    public BaseMvpFrameLayout(Context context) {
        super(context);
        createdByNewMethod = true;
        init(context);
    }

    public BaseMvpFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpFrameLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public abstract P createPresenter();

    public abstract View createContentView(Context context);

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onCreate() {
        if(presenter != null) {
            presenter.onCreate();
        }
    }

    /**
     * Runs inside the base constructor, so a subclass's own field initializers have not run yet
     * when createContentView is called; that method must not rely on them.
     */
    public void init(Context context) {
        long t1 = System.currentTimeMillis();
        this.context = context;
        contentView = createContentView(context);
        if(createdByNewMethod) {
            // A view built in code that does not implement Marker fails at once with an Error.
            // With Marker, the posted runnable instead requires paramsInitialized to be true by
            // the time it runs from the view's queue.
            if(this instanceof Marker) {
                //使用new方式创建控件时，检查初始化是否已完成
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isParamsInitialized(BaseMvpFrameLayout.this)) {
                            throw new Error("请阅读注释，确保已充分理解 new 方式构造此MVP控件的风险。");
                        }
                    }
                });
            }else {
                throw new Error("请阅读注释，确保已充分理解 new 方式构造此MVP控件的风险, 须在 super 之后主动调用 initByNewMethod() 。");
            }
        }
        long t2 = System.currentTimeMillis();
        long interval = t2 - t1;
        if (interval >= 4000) {
            String rst = "init cost more than 4s :" + getClass().getSimpleName();
        } else if (interval >= 2000) {
            String rst = "init cost more than 2s :" + getClass().getSimpleName();
        }
    }

    public void ensureParamsInitialized() {
        initParams();
    }

    public static boolean isParamsInitialized(BaseMvpFrameLayout baseMvpFrameLayout) {
        return baseMvpFrameLayout.paramsInitialized;
    }

    /**
     * The flag is set before any work, so later calls from attach, inflate or
     * ensureParamsInitialized do nothing, and so does a call that re-enters from initView,
     * createPresenter or initData. initView runs while presenter is still null; initData runs
     * after it exists.
     */
    public final void initParams() {
        if(!paramsInitialized){
            paramsInitialized = true;
            long t1 = System.currentTimeMillis();
            initView(contentView);
            presenter = createPresenter();
            initData();
            long t2 = System.currentTimeMillis();
            long interval = t2 - t1;
            if (interval >= 4000) {
                String rst = "initParams cost more than 4s :" + getClass().getSimpleName();
            } else if (interval >= 2000) {
                String rst = "initParams cost more than 2s :" + getClass().getSimpleName();
            }
        }
    }

    /**
     * initParams comes first, so a view that was never inflated still has a presenter before
     * onInit. onInit is sent on every attach, paired with onRelease on each detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initParams();
        if(presenter != null) {
            presenter.onInit();
        }
    }

    @Override
    public void onDestroy() {
        if(presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(presenter != null) {
            presenter.onRelease();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initParams();
    }

    @Override
    public void onFragmentResume() {
        if(presenter != null) {
            presenter.onFragmentResume();
        }
    }

    /**
     * Acts only while resumed, so repeated pauses reach the hook and the presenter once, with the
     * hook first. Because resumed starts false, a pause before any resume is ignored.
     */
    @Override
    public final void onPause() {
        if (resumed) {
            resumed = false;
            onPauseHook();
            if(presenter != null) {
                presenter.onPause();
            }
        }
    }

    public void onPauseHook() {
    }

    /**
     * Mirror of onPause: only the first resume after a pause, or the very first one, flips the
     * flag and calls the hook and then the presenter.
     */
    @Override
    public final void onResume() {
        if (!resumed) {
            resumed = true;
            onResumeHook();
            if (presenter != null) {
                presenter.onResume();
            }
        }
    }

    public void onResumeHook() {
    }

    @Override
    public void onStart() {
        if(presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        if(presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(presenter != null) {
            presenter.onVisibilityChanged(changedView, visibility);
        }
    }
}
