/*
 * Shows the safe scan result. If the user chose to ignore some findings, it also shows a block
 * counting those ignored findings, with a button to the ignore settings. initViews wires the
 * views, loads an ad and updates the usage counters once per view creation. updateResultView
 * rereads the saved scan entity on every resume, so changes made on the ignore screen show on
 * return.
 */
package com.elrerix.cleaner.mvp.virus.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.VirusScanSimpleEntity;
import com.elrerix.cleaner.mvp.virus.ignore.VirusIgnoreActivity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;
import com.elrerix.cleaner.widget.TransableTextView;

import analytics.AnalyticsLogger;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.TimeFormatUtils;

public class VirusScanOkFragment extends BaseFragment {

    public CustomNativeTemplateView adView;
    public TextView titleText;
    public View resultView;
    public ImageView statusIcon;
    public TextView countText;
    public TransableTextView ignoreButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mscansafe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_ok_show");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateResultView();
    }

    /**
     * Counts ignored categories that still had findings: for example, root ignored on a rooted
     * device plus two ignored risky apps gives 2. When the parser yields no entity, or the count
     * is zero, the plain safe result is shown.
     */
    public final void updateResultView() {
        String json = PrefsHelper.getString2("virus_scan_ignore_json", "");
        VirusScanSimpleEntity entity = JsonUtils.fromJson(json, VirusScanSimpleEntity.class);
        if (entity == null) {
            setResultVisible(true);
        } else {
            int count = 0;
            if (entity.isRiksAppCountIgnore() && entity.getRiksAppCount() > 0) {
                count += 1;
            }
            if (entity.isRootIgnore() && entity.isRoot()) {
                count += 1;
            }
            if (entity.isUsbEnableIgnore() && entity.isUsbEnable()) {
                count += 1;
            }
            if (entity.isUnknowOrignAppsIgnore() && entity.getUnknowOrignApps() > 0) {
                count += 1;
            }
            if (count > 0) {
                countText.setText(getString(R.string.virus_scan_find_ignore_count, count));
                setResultVisible(false);
            } else {
                setResultVisible(true);
            }
        }
    }

    /**
     * True means the safe result, so the ignore block is hidden; false shows it.
     */
    public final void setResultVisible(boolean okResult) {
        int visible = okResult ? View.GONE : View.VISIBLE;
        resultView.setVisibility(visible);
        statusIcon.setVisibility(visible);
        countText.setVisibility(visible);
        ignoreButton.setVisibility(visible);
    }

    public final void initViews() {
        titleText = requireView().findViewById(R.id.titleText);
        resultView = requireView().findViewById(R.id.resultView);
        statusIcon = requireView().findViewById(R.id.statusIcon);
        countText = requireView().findViewById(R.id.tipText);
        ignoreButton = requireView().findViewById(R.id.ignoreButton);
        adView = requireView().findViewById(R.id.adView);
        ignoreButton.setOnClickListener(v -> {
            startActivity2(null, VirusIgnoreActivity.class);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_virus_scan_ok_ignore_click");
        });
        // Ad loading is posted to run once the view is attached, and is skipped if the fragment
        // has lost its activity by then.
        adView.post(() -> {
            if (getActivity() == null) {
                return;
            }
            adView.loadAd(requireActivity());
        });
        String tipText = getString(R.string.virus_scan_safe);
        // Total and daily use counters. The last-used time is read before it is overwritten, so
        // the first scan of a new day resets the daily count to 1.
        int count = PrefsHelper.getInt3("virus_scan_used_count");
        PrefsHelper.putIntAsync("virus_scan_used_count", ++count);
        if (TimeFormatUtils.isToday(PrefsHelper.getLong3("virus_scan_last_used"))) {
            int todayCount = PrefsHelper.getInt3("virus_scan_used_count_today");
            PrefsHelper.putIntAsync("virus_scan_used_count_today", ++todayCount);
        } else {
            PrefsHelper.putIntAsync("virus_scan_used_count_today", 1);
        }
        PrefsHelper.putLongAsync("virus_scan_last_used", System.currentTimeMillis());
        // Bit 0x0002 of the stored flags marks that the daily medal tip was shown for this
        // feature. The first time, it replaces the safe text and the bit is stored; later runs
        // show the plain safe text.
        int status = PrefsHelper.getInt2("daily_medal_tip", 0);
        if ((status & 0x0002) != 0x0002) {
            tipText = getString(R.string.daily_medal_tip, getString(R.string.virus_scan));
            PrefsHelper.putIntAsync("daily_medal_tip", status | 0x0002);
        }
        titleText.setText(tipText);
    }

    @Override
    public void releaseResources() {

    }
}
