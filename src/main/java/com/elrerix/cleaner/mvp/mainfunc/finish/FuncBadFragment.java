/*
 * Handles the negative-rating screen that the finish activity lays over its base fragment. The
 * on-screen back button and the hardware back key both call the host's FinishCallback.refresh,
 * which pops back to the finish screen. The feedback button opens FeedbackActivity and logs a
 * click event, and an analytics event is logged each time the view is created.
 */
package com.elrerix.cleaner.mvp.mainfunc.finish;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.widget.TransableImageView;
import com.elrerix.cleaner.widget.TransableTextView;

import analytics.AnalyticsLogger;
import app.finish.FinishCallback;
import app.util.StatusBarUtil;

public class FuncBadFragment extends BaseFragment {

    public TransableImageView backButton;
    public TransableTextView feedbackButton;

    @Override
    public void releaseResources() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_func_alert_bad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_rating_func_bad");
    }

    @Override
    public boolean handleBackPressed() {
        ((FinishCallback) requireActivity()).refresh();
        return true;
    }

    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and every other key passes through with false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressed();
            return true;
        }
        return false;
    }

    public final void initViews() {
        backButton = requireView().findViewById(R.id.back_button);
        // A status-bar margin is added to the back button because the host activity draws without
        // a status bar.
        StatusBarUtil.setStatusBarMargin(requireActivity(), 0, backButton);
        backButton.setOnClickListener(v -> handleBackPressed());

        feedbackButton = requireView().findViewById(R.id.feedback_btn);
        feedbackButton.setOnClickListener(v -> {
            startActivityWithSign(null, FeedbackActivity.class, "self");
            AnalyticsLogger.getInstance().logSimpleEvent("rating_func_bad_feedback_click");
        });
    }
}
