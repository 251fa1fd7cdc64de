/*
 * Shows the outcome of a cleaning run, using the freed size passed in the "default_key" argument.
 * initViews shows either a no-result message or the formatted size, or the one-time daily medal
 * tip, which is remembered by bit 4 of "daily_medal_tip". Both the title back icon and the back
 * key go through handleBackPressed, which hands the size to the host activity's finishClean. A
 * native ad is loaded on resume for users who are not VIP.
 */
package com.elrerix.cleaner.mvp.clean;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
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

import app.guide.GuideCallback;
import app.util.FileSizeUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

public class GarbageResultFragment extends BaseFragment {

    /**
     * Stays 0 when the argument is absent, which leads to the no-result text.
     */
    public long cleanedSize;                  //垃圾清理后释放的空间大小
    public TitleView titleView;
    public ImageView feedbackButton;          //反馈按钮
    public TextView resultText;              //结果说明
    public CustomNativeTemplateView adView;   //广告

    @Override
    public void releaseResources() {

    }

    /**
     * Static helper that the feedback button uses to open FeedbackActivity with the sign "self".
     */
    public static void navigateTo(GarbageResultFragment fragment, Integer requestCode, Class cls, String sign) {
        fragment.startActivityWithSign(requestCode, cls, sign);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clean_result, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is requested only while its view is GONE, and only for users who are not VIP.
        // adView is null until initViews has run.
        if (!MyApplication.getUserEntity().isVip() && adView != null && adView.getVisibility() == View.GONE) {
            adView.loadAd(requireActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checks keep cleanedSize at 0 instead of failing when the page is created without
        // arguments.
        if(getArguments() != null && getArguments().containsKey("default_key")){
            cleanedSize = getArguments().getLong("default_key");
        }
        initViews();
    }

    /**
     * 返回按钮的处理逻辑.
     */
    @Override
    public boolean handleBackPressed() {
        ((GuideCallback) requireActivity()).finishClean(cleanedSize);
        // Always consumed. The title back icon and the back key both end the flow through
        // finishClean, never through the back stack.
        return true;
    }

    @Override
    public boolean onKeyIntercept(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and ends the flow through finishClean.
            handleBackPressed();
            return true;
        }
        return super.onKeyIntercept(keyCode, event);
    }

    public final void initViews() {
        // getView is non-null here because initViews runs from onViewCreated.
        titleView = getView().findViewById(R.id.tsv_title_view);
        //标题
        titleView.titleText.setText(getString(R.string.clean));
        StatusBarUtil.applyStatusBarPadding(requireActivity(), Color.TRANSPARENT, titleView);
        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPressed();
            }
        });
        feedbackButton = getView().findViewById(R.id.clean_result_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(GarbageResultFragment.this, null, FeedbackActivity.class, "self");
            }
        });

        //1)已经清理的垃圾.2)显示已清理的垃圾大小
        resultText = getView().findViewById(R.id.clean_result_text);
        // An exact 0 shows the no-result message. Any other value is formatted by FileSizeUtils
        // and appended to the "already cleaned" text.
        if(cleanedSize == 0){
            resultText.setText(R.string.no_good_result);
        }else{
            resultText.setText(getString(R.string.already_cleaned) + FileSizeUtils.formatFileSize(cleanedSize));
        }
        // 18sp applies to the size result. The medal tip below replaces both the text and the size
        // with 14sp.
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        //每日奖牌提示
        int flag = PrefsHelper.getInt2("daily_medal_tip", 0);
        // Bit 4 marks the tip as already shown. For example, flag 0 shows the tip and stores 4,
        // flag 3 shows it and stores 7, and flag 5 skips it because 5 & 4 == 4.
        if((flag & 4) != 4){
            String part1 = getContext().getString(R.string.daily_medal_tip_prefix, getContext().getString(R.string.daily_medal));
            String part2 = getContext().getString(R.string.daily_medal_tip_suffix);
            resultText.setText(part1 + "\n" + part2);
            resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            PrefsHelper.putIntAsync("daily_medal_tip", flag | 4);
        }

        // Looked up last, so onResume can request the ad once this view is known.
        adView = requireView().findViewById(R.id.vg_admob_ad2);
    }
}
