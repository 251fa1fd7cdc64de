/*
 * Base RelativeLayout view holding a content view and a presenter, and forwarding lifecycle events
 * to that presenter. init, run from the constructors, builds the content view. initParams performs
 * a guarded single pass that binds views, creates the presenter and loads data. That pass is
 * reached from onFinishInflate, onAttachedToWindow or ensureParamsInitialized, whichever comes
 * first. Forwards skip the presenter while it is null, and resumed keeps resume and pause
 * alternating.
 */
package com.elrerix.cleaner.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.PresenterLifecycle;

public abstract class BaseMvpRelativeLayout<P extends BasePresenter> extends RelativeLayout implements PresenterLifecycle {
    public boolean resumed;
    public boolean createdByNewMethod = false;
    public boolean paramsInitialized = false;

    public Context context;
    public View contentView;
    public P presenter;

    /**
     * The single-argument constructor flags createdByNewMethod before calling init; the XML
     * constructors do not, so only code-created views meet the check inside init.
     */
    public BaseMvpRelativeLayout(Context context) {
        super(context);
        createdByNewMethod = true;
        init(context);
    }

    public BaseMvpRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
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
     * Invoked from the base constructor, before any subclass field initializer has run, so
     * createContentView cannot count on subclass state.
     */
    public void init(Context context) {
        long t1 = System.currentTimeMillis();
        this.context = context;
        contentView = createContentView(context);
        if(createdByNewMethod) {
            // Views created with new must implement Marker or an Error is thrown here. For those
            // that do, the posted runnable throws if setup has not completed when it runs from the
            // queue.
            if(this instanceof Marker) {
                //使用new方式创建控件时，检查初始化是否已完成
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isParamsInitialized(BaseMvpRelativeLayout.this)) {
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

    /**
     * Public entry to the same guarded setup, for callers that need the presenter before attach or
     * inflate.
     */
    public void ensureParamsInitialized() {
        initParams();
    }

    public static boolean isParamsInitialized(BaseMvpRelativeLayout baseMvpRelativeLayout) {
        return baseMvpRelativeLayout.paramsInitialized;
    }

    /**
     * paramsInitialized flips before initView, so every later or re-entrant call returns at once.
     * presenter is null during initView and set before initData.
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
     * Setup first, so onInit always finds the presenter once initParams has run. Every attach
     * sends onInit, and every detach sends onRelease.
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
     * Runs only when resumed is true, clearing it before the hook and the presenter, so duplicate
     * pauses and a pause before the first resume do nothing.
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
     * Runs only when resumed is false, setting it before the hook and the presenter, so duplicate
     * resumes are ignored.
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

    /**
     * Forwards visibility changes for this view or an ancestor, once the presenter exists.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(presenter != null) {
            presenter.onVisibilityChanged(changedView, visibility);
        }
    }
}
