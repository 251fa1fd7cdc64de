/*
 * Hosts the notification manager screens in one fragment container and switches between them
 * through the NotifyView callbacks. onCreate sets up the title bar and settings button and hides
 * the guide overlay. Then init picks the first fragment: a guide when the notification listener is
 * not enabled, otherwise the manager list. hideEmpty and selectAll later swap to the manager or
 * finish fragment and toggle the settings button to match. Back, from the title icon or the key,
 * always returns to MainActivity and finishes, bypassing the fragment back stack.
 */
package com.elrerix.cleaner.mvp.notification;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.mvp.main.MainActivity;
import com.elrerix.cleaner.mvp.notification.finish.NotificationManagerFinishFragment;
import com.elrerix.cleaner.mvp.notification.guilde.NotificationGuideFragment;
import com.elrerix.cleaner.mvp.notification.manager.NotificationManagerFragment;
import com.elrerix.cleaner.widget.TransableImageView;

import analytics.AnalyticsLogger;
import app.ui.notify.NotifyView;
import app.util.DialogBuilder;
import app.util.PermissionUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

public class NotificationManagerActivity extends NoStatusBarActivity implements NotifyView {

    public TitleView titleView;
    public TransableImageView settingsButton;

    public FragmentManager fragmentManager;

    public View guideLayout;

    public View guideHint;

    public ImageView guideImage;

    public Dialog progressDialog;

    /**
     * Tracks whether the activity is between onResume and onPause; isAllChecked reports this
     * value.
     */
    public boolean isResumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);

        titleView = findViewById(R.id.noti_manager_title_view);
        StatusBarUtil.setStatusBarPadding(this, 0, titleView);
        titleView.titleText.setText(getString(R.string.noti_manager_title));
        titleView.backIcon.setOnClickListener(v -> {
            onBackPressed();
        });

        settingsButton = findViewById(R.id.noti_manager_settings);
        settingsButton.setOnClickListener(v -> {
            AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_cleaning_manage_click");
            launchActivity(null, NotificationManagerSettingsActivity.class, "self");
        });

        guideLayout = findViewById(R.id.noti_manager_simple_guide_layout);

        guideHint = findViewById(R.id.noti_manager_gather_tips);

        guideImage = findViewById(R.id.noti_manager_guide_image);
        // Must follow the three findViewById calls above, since it sets visibility on those views.
        clearSelection();

        init();

        // Stamps the current time in milliseconds on every creation of this screen.
        PrefsHelper.putLongSync("notify_manage_last_used", System.currentTimeMillis());
    }

    public final void init() {

        // fragmentManager must be set before any showFragment call, which is why it is assigned
        // first.
        fragmentManager = getSupportFragmentManager();

        if (!PermissionUtils.isNotificationListenerEnabled(this)) {
            showFragment(new NotificationGuideFragment());
            hideSettingsButton();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onBackPressed() {
        launchActivity(null, MainActivity.class, "self");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refresh() {
        guideLayout.setVisibility(View.VISIBLE);
        guideHint.setVisibility(View.VISIBLE);
        guideImage.setImageResource(R.drawable.noti_manager_guide_placeholder_image);
        guideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; it is dismissed before being shown again, so
        // repeated calls leave a single dialog showing.
        if (progressDialog == null) progressDialog = DialogBuilder.createProgressDialog(this);
        DialogBuilder.dismissSafely(progressDialog);
        progressDialog.show();
    }

    @Override
    public void showError() {
        DialogBuilder.dismissSafely(progressDialog);
    }

    @Override
    public void hideEmpty() {
        // Ignored once the activity is marked destroyed, so late callbacks start no fragment
        // transaction.
        if (destroyed) return;
        showFragment(new NotificationManagerFragment());
        showSettingsButton();
    }

    /**
     * Each swap replaces the container content with a fade and pushes a back-stack entry named
     * after the fragment's class. commitAllowingStateLoss lets it commit even after state has been
     * saved, at the cost of that change being lost on restore.
     */
    public void showFragment(BaseFragment fragment) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.alpha_0_100, R.anim.alpha_100_0)
                .replace(R.id.fragment_container, fragment, fragment.getClass().getCanonicalName())
                .addToBackStack(fragment.getClass().getCanonicalName())
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public Fragment getCurrentFragment() {
        // Returns the last BaseFragment in the manager's list, or null if there is none; fragments
        // of other types are skipped.
        Fragment currentFragment = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                currentFragment = fragment;
            }
        }
        return currentFragment;
    }

    @Override
    public void selectAll() {
        if (destroyed) return;
        showFragment(new NotificationManagerFinishFragment());
        hideSettingsButton();
    }

    @Override
    public void clearSelection() {
        guideLayout.setVisibility(View.GONE);
        guideHint.setVisibility(View.GONE);
        guideImage.setVisibility(View.GONE);
        guideImage.setImageDrawable(null);
    }

    @Override
    public boolean isAllChecked() {
        return isResumed;
    }

    public void showSettingsButton() {
        settingsButton.setVisibility(View.VISIBLE);
    }

    public void hideSettingsButton() {
        settingsButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }
}
