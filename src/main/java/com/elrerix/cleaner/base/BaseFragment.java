/*
 * Base fragment that logs each lifecycle step under its simple class name and passes the root view
 * to ImmersiveHelper on start, resume, pause, stop and destroy. Each resume is also reported as a
 * screen_show event. The hosting activity calls the hooks handleBackPressed and onKeyIntercept,
 * which both return false unless overridden. Subscriptions kept in disposables are disposed when
 * the view is destroyed, and the subclass's releaseResources runs on detach. The startActivity2
 * overloads build an explicit Intent with an event_sign extra and launch it through
 * startFragmentActivity. The other start and navigate methods only delegate to those overloads.
 */
package com.elrerix.cleaner.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.ImmersiveHelper;
import analytics.AnalyticsLogger;
import app.util.PermissionUtils;

import io.reactivex.disposables.Disposable;

/**
 * 将与Fragment有关的一部分通用方法封装起来
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {
    /**
     * Reset to false in onCreate and set true in onDestroy, after super.onDestroy() has run.
     */
    public boolean destroyed = false;
    /**
     * Set in the constructor from getSimpleName(), so each subclass logs and reports under its own
     * class name, not this base class.
     */
    public String fragmentName;
    /**
     * Read only by onRequestPermissionsResult. While it is null, permission results are ignored.
     */
    public PermissionUtils.PermissionCallback permissionCallback;

    // 在onDestroyView时统一释放的订阅
    public List<Disposable> disposables = new ArrayList<>();

    public BaseFragment() {
        fragmentName = getClass().getSimpleName();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public abstract void releaseResources();

    /**
     * 重写此方法以控制Back键的响应，返回true表示拦截此事件。
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * 重写此方法以控制Activity获取的Key响应，返回true表示拦截此事件。
     */
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        return false;
    }

    //// 生命周期

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        timber.log.Timber.d("Fragment Life--(%s)--onCreate...", fragmentName);
    }

    @Override
    public void onDestroy() {
        timber.log.Timber.d("Fragment Life--(%s)--onDestroy...", fragmentName);
        super.onDestroy();
        destroyed = true;
        ImmersiveHelper.onViewDestroy(getView());
    }

    @Override
    public void onDestroyView() {
        timber.log.Timber.d("Fragment Life--(%s)--onDestroyView...", fragmentName);
        super.onDestroyView();
        // Skips null entries and entries for which isDisposed() is true. The list is then emptied, so a
        // recreated view starts with no subscriptions.
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    /**
     * Exceptions thrown by a subclass's releaseResources are printed and swallowed, so detaching
     * carries on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            releaseResources();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        timber.log.Timber.d("Fragment Life--(%s)--onPause...", fragmentName);
        super.onPause();
        ImmersiveHelper.onViewPause(getView());
    }

    /**
     * Only the first permission and its result are checked, and an empty result array calls
     * nothing. A grant calls onGranted. A denial where no rationale would be shown calls onResult.
     * A denial where a rationale would be shown calls onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null && grantResults.length >= 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onGranted();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permissions[0])) {
                permissionCallback.onResult();
            } else {
                permissionCallback.onDenied();
            }
        }
    }

    @Override
    public void onResume() {
        timber.log.Timber.d("Fragment Life--(%s)--onResume...", fragmentName);
        super.onResume();
        ImmersiveHelper.onViewResume(getView());
        // This runs on every resume, so returning to the screen logs screen_show again, not only
        // the first time it appears.
        AnalyticsLogger.getInstance().logItemEvent("screen_show", fragmentName);
    }

    @Override
    public void onStart() {
        timber.log.Timber.d("Fragment Life--(%s)--onStart...", fragmentName);
        super.onStart();
        ImmersiveHelper.onViewStart(getView());
    }

    @Override
    public void onStop() {
        timber.log.Timber.d("Fragment Life--(%s)--onStop...", fragmentName);
        super.onStop();
        ImmersiveHelper.onViewStop(getView());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Routes touches on the root view to onTouch below.
        view.setOnTouchListener(this);
        timber.log.Timber.d("Fragment Life--(%s)--onViewCreated...", fragmentName);
    }
    //// 生命周期

    public void startActivity2(Integer flags, Class<?> clz) {
        Intent intent = new Intent(requireActivity(), clz);
        if (flags != null) intent.setFlags(flags);
        intent.putExtra("event_sign", "self");
        startFragmentActivity(this, intent);
    }

    public void startActivity2(Integer flags, Class<?> clz, String eventSign) {
            Intent intent = new Intent(requireActivity(), clz);
    if (flags != null) intent.setFlags(flags);
    intent.putExtra("event_sign", eventSign);
    startFragmentActivity(this, intent);
    }

    /**
     * default_key is added only when defaultKey is neither null nor empty, so the started activity
     * must handle the extra being absent.
     */
    public void startActivity2(Integer flags, Class<?> clz, String eventSign, String defaultKey) {
        Intent intent = new Intent(requireActivity(), clz);
        if (flags != null) intent.setFlags(flags);
        intent.putExtra("event_sign", eventSign);
        if (!TextUtils.isEmpty(defaultKey)) intent.putExtra("default_key", defaultKey);
        startFragmentActivity(this, intent);
    }

    /**
     * startActivityWithSign, startActivityWithSignAndKey, navigateTo and launchActivity add
     * nothing of their own; each passes its arguments to the matching startActivity2 overload.
     */
    public void startActivityWithSign(Integer flags, Class<?> clz, String eventSign) {
        startActivity2(flags, clz, eventSign);
    }

    public void startActivityWithSignAndKey(Integer flags, Class<?> clz, String eventSign, String defaultKey) {
        startActivity2(flags, clz, eventSign, defaultKey);
    }

    public void navigateTo(Integer flags, Class<?> clz) {
        startActivity2(flags, clz);
    }

    public void navigateTo(Integer flags, Class<?> clz, String eventSign) {
        startActivity2(flags, clz, eventSign);
    }

    public void launchActivity(Integer flags, Class<?> clz) {
        startActivity2(flags, clz);
    }

    public static void startFragmentActivity(Fragment fragment, Intent i) {
        // The fixed message is logged before the null check, so it is written even when no
        // activity is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (i == null) {
            return;
        }
        fragment.startActivity(i);
    }

    /**
     * Returning true without calling performClick is what the ClickableViewAccessibility lint
     * check flags, which the annotation suppresses.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 消费落到根视图上的触摸事件，避免传递到下层视图
        return true;
    }
}
