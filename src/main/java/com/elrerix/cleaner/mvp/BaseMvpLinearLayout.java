/*
 * Base LinearLayout view that keeps a content view and a presenter, and relays lifecycle callbacks
 * to that presenter. The constructor path calls init to create the content view.
 * ensureParamsInitialized then does the one-time binding, presenter creation and data loading,
 * triggered by whichever of onFinishInflate or onAttachedToWindow comes first. Until then
 * presenter is null, which is why each relay is null-checked. The resumed flag pairs resume and
 * pause calls so neither repeats.
 */
package com.elrerix.cleaner.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.mvp.base.PresenterLifecycle;

public abstract class BaseMvpLinearLayout<P extends BasePresenter> extends LinearLayout implements PresenterLifecycle {
    public boolean resumed;
    public boolean createdByNewMethod = false;
    public boolean paramsInitialized = false;

    public Context context;
    public View contentView;
    public P presenter;

    /**
     * Setting createdByNewMethod ahead of init is what lets init tell a view created with new
     * apart from one inflated through the AttributeSet constructors, which leave it false.
     */
    public BaseMvpLinearLayout(Context context) {
        super(context);
        createdByNewMethod = true;
        init(context);
    }

    public BaseMvpLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMvpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr){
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
     * Called during the base constructor, before subclass fields are initialized, so
     * createContentView may only use its argument and state that already exists.
     */
    public void init(Context context) {
        long t1 = System.currentTimeMillis();
        this.context = context;
        contentView = createContentView(context);
        if(createdByNewMethod) {
            // Without Marker, creation by new throws an Error immediately. With Marker, the posted
            // runnable throws instead if paramsInitialized is still false when it runs.
            if(this instanceof Marker) {
                //使用new方式创建控件时，检查初始化是否已完成
                post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isParamsInitialized(BaseMvpLinearLayout.this)) {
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
            String rst = "init cost more than 4s :" + BaseMvpLinearLayout.class.getSimpleName();
        } else if (interval >= 2000) {
            String rst = "init cost more than 2s :" + BaseMvpLinearLayout.class.getSimpleName();
        }
    }

    public static boolean isParamsInitialized(BaseMvpLinearLayout baseMvpLinearLayout) {
        return baseMvpLinearLayout.paramsInitialized;
    }

    /**
     * Final, and guarded by a flag that is set before the work starts, so it runs once even though
     * attach, inflate and outside callers may all invoke it, and even if a step calls it again.
     * The order gives initView a null presenter and initData a ready one.
     */
    public final void ensureParamsInitialized() {
        if(!paramsInitialized){
            paramsInitialized = true;
            long t1 = System.currentTimeMillis();
            initView(contentView);
            presenter = createPresenter();
            initData();
            long t2 = System.currentTimeMillis();
            long interval = t2 - t1;
            if (interval >= 4000) {
                String rst = "initParams cost more than 4s :" + BaseMvpLinearLayout.class.getSimpleName();
            } else if (interval >= 2000) {
                String rst = "initParams cost more than 2s :" + BaseMvpLinearLayout.class.getSimpleName();
            }
        }
    }

    /**
     * Ensures the one-time setup before onInit, so a view made in code gets its presenter on first
     * attach. Each later attach sends onInit again, matching onRelease on detach.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureParamsInitialized();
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
        ensureParamsInitialized();
    }

    @Override
    public void onFragmentResume() {
        if(presenter != null) {
            presenter.onFragmentResume();
        }
    }

    /**
     * Only a resumed view can pause; the flag is cleared first, then the hook runs, then the
     * presenter. A pause arriving before any resume is dropped.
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
     * Only a non-resumed view can resume, so back-to-back resumes reach the hook and presenter
     * once.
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
