package com.elrerix.cleaner.mvp.notification.guilde;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.base.BaseFragment;

import app.ui.notify.NotifyView;
import app.util.AutoStartSettings;
import app.util.PermissionUtils;

/**
 * Shown by NotificationManagerActivity while the app has no notification listener access. The
 * guide's button opens the listener settings; once access is granted, the next resume hands over
 * to the manager list.
 */
public class NotificationGuideFragment extends BaseFragment {

    public NotificationGuideView guideView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        guideView = new NotificationGuideView(requireContext());
        guideView.setClickListener(v -> {
            Intent intent = AutoStartSettings.getInstance(requireContext()).notificationListenerIntent();
            if (intent != null) {
                startActivity(intent);
            }
        });
        return guideView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionUtils.isNotificationListenerEnabled(requireContext())) {
            ((NotifyView) requireActivity()).hideEmpty();
        }
    }

    @Override
    public void releaseResources() {

    }
}
