/*
 * Base activity that hosts BaseFragment screens in one container view and sends Back and key
 * presses to the topmost of them first. Subclasses supply the container through getContainerId,
 * and fragmentManager is set in onCreate, so the add, replace and pop helpers work only after
 * that. addFragment and replaceFragment tag both the fragment and its back stack entry with the
 * fragment class's canonical name, and popFragment pops back to that same name. getCurrentFragment
 * picks the last BaseFragment in the manager's list, and onBackPressed and onKeyDown ask it before
 * acting themselves.
 */
package com.elrerix.cleaner.base;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrerix.cleaner.NoStatusBarActivity;

import com.elrerix.cleaner.R;
import java.util.List;

import timber.log.Timber;

/**
 * 封装一部分与容纳fragment相关的通用变量与方法。
 */
public abstract class AbIncludeFragmentActivity extends NoStatusBarActivity {
    /**
     * Null until onCreate assigns the support fragment manager.
     */
    public FragmentManager fragmentManager;

    /**
     * 获取用于容纳Fragment的容器布局Id
     */
    public abstract int getContainerId();

    /**
     * Adds on top of the fragments already in the container rather than replacing them. It skips
     * the add when the last attached fragment already carries this class's tag, so the same screen
     * is not stacked twice in a row. It reads the last list entry, so at least one fragment must
     * already be attached.
     */
    public void addFragment(BaseFragment baseFragment) {
        String tag = baseFragment.getClass().getCanonicalName();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment fragment = fragmentList.get(fragmentList.size() - 1);
        if (!tag.equals(fragment.getTag())) {
            fragmentManager.beginTransaction()
                    .add(getContainerId(), baseFragment, tag)
                    .addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    /**
     * Pops every back stack entry down to and including the latest one named after this class.
     * onStateNotSaved() first marks the fragment state as not yet saved before the immediate pop,
     * and any exception from the pop is logged and swallowed.
     */
    public void popFragment(BaseFragment baseFragment) {
        if (baseFragment == null) {
            return;
        }
        try {
            onStateNotSaved();
            fragmentManager.popBackStackImmediate(baseFragment.getClass().getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Unlike addFragment, this has no duplicate check and removes what is in the container. The
     * two-argument setCustomAnimations sets only the enter and exit animations, not the ones for
     * popping.
     */
    public void replaceFragment(BaseFragment baseFragment) {
        String tag = baseFragment.getClass().getCanonicalName();
        fragmentManager.beginTransaction()
                // 横刷动画效果
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(getContainerId(), baseFragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    @Override
    @Nullable
    public Fragment getCurrentFragment() {
        // Later entries overwrite topFragment, so the result is the last BaseFragment in list
        // order, or null when none is attached.
        List<Fragment> fragments = fragmentManager.getFragments();
        Fragment topFragment = null;
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                topFragment = fragment;
            }
        }
        return topFragment;
    }

    @Override
    public void onBackPressed() {
        //这里按返回键，fragment会先响应
        Fragment topFragment = getCurrentFragment();
        // Unless the top fragment consumes Back, the activity finishes. super.onBackPressed() is
        // not called, so the fragment back stack is not popped here.
        if (!(topFragment instanceof BaseFragment && ((BaseFragment) topFragment).handleBackPressed())) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里按返回键，fragment会先响应
        Fragment topFragment = getCurrentFragment();
        // The fragment sees every key first. If it does not intercept, Back goes to onBackPressed
        // and is consumed, and any other key returns false without reaching super.
        if (topFragment instanceof BaseFragment && ((BaseFragment) topFragment).onKeyIntercept(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return false;
        }
    }
}
