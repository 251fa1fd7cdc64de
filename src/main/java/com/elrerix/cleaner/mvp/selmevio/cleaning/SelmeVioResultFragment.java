/*
 * Shows the final deep clean screen: a title bar with back, a feedback button, the cleaned size
 * passed by the host activity, and a native ad slot. onViewCreated reads the size argument and
 * calls initViews, which binds every view; onResume then loads the ad for non-VIP users and relies
 * on adView having been bound first.
 */
package com.elrerix.cleaner.mvp.selmevio.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import app.util.FileSizeUtils;
import app.util.StatusBarUtil;

public class SelmeVioResultFragment extends BaseFragment
{
    public TitleView titleView;
    public ImageView feedbackButton;
    public TextView sizeTextView;
    public CustomNativeTemplateView adView;
    public long cleanedSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_selmevio_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Written by SelmeVioActivity.updateTotalSize. When the value is missing, cleanedSize
        // stays 0 and the zero-size text is shown.
        if (getArguments() != null && getArguments().containsKey("default_key")) {
            cleanedSize = getArguments().getLong("default_key");
        }
        initViews();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // VIP users never get an ad load; for others the ad loads only while the view is GONE, and
        // a null adView skips the load.
        if (!MyApplication.getUserEntity().isVip()) {
            if (adView != null && adView.getVisibility() == View.GONE) {
                adView.loadAd(requireActivity());
            }
        }
    }

    public final void initViews()
    {
        titleView = getView().findViewById(R.id.titleView);
        titleView.titleText.setText(getString(R.string.deep_clean));
        StatusBarUtil.applyStatusBarPadding(requireActivity(), 0, titleView);

        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Back goes through the activity's own back handling, the same as the system back
                // key.
                requireActivity().onBackPressed();
            }
        });

        feedbackButton = getView().findViewById(R.id.ivFeedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens FeedbackActivity with null as the first argument and self as the sign.
                startActivityWithSign(null, FeedbackActivity.class, "self");
            }
        });

        sizeTextView = getView().findViewById(R.id.finish_size_text);
        // A zero size shows the state_good text; otherwise the formatted size is appended directly
        // after the garbage_cleaned_size text, with no separator added here.
        if (cleanedSize == 0L) {
            sizeTextView.setText(R.string.state_good);
        } else {
            sizeTextView.setText(getString(R.string.garbage_cleaned_size) + FileSizeUtils.formatFileSize(cleanedSize));
        }
        // Bound last, after the size text is set; onResume reads it afterwards.
        adView = requireView().findViewById(R.id.ad_view);
    }

    @Override
    public void releaseResources()
    {
    }
}
