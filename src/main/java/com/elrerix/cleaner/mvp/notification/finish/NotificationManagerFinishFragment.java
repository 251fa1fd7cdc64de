/*
 * Shows the finished-cleaning screen. It inflates its layout, looks up the native ad view once the
 * view exists, and on each resume asks that view to load an ad for non-VIP users.
 */
package com.elrerix.cleaner.mvp.notification.finish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

/**
 * @description 清理完成
 */

public class NotificationManagerFinishFragment extends BaseFragment {

    public CustomNativeTemplateView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification_manager_finish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdView();
    }

    public final void initAdView() {
        adView = requireView().findViewById(R.id.native_ad_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.getUserEntity().isVip()) {
            // An ad is requested only while the ad view is still GONE, so resumes after it has
            // become visible request nothing more. A null adView, which means onViewCreated has
            // not run, is skipped.
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.loadAd(requireActivity());
            }
        }
    }

    @Override
    public void releaseResources() {

    }
}
