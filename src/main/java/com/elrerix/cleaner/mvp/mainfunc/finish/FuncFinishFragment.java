/*
 * Builds the finish screen's header and its list of recommendation cards, and routes clicks on
 * those cards. The header shows either a large size-and-unit readout for a non-idle cleanup or the
 * title and subtitle passed in the arguments. The list always starts with an ad placeholder. After
 * that come an optional rating prompt, one card for each other feature not used in the last five
 * minutes, and a back item if nothing else was added. A feature that needs usage-stats access
 * sends the user to the system settings first, and onActivityResult resumes that feature once
 * access is granted. Back actions are all handed to the host's FinishCallback.refresh.
 */
package com.elrerix.cleaner.mvp.mainfunc.finish;

import android.app.usage.UsageStats;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.FuncRecommedEntity;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.cleaner.listener.AppConstants.FeatureType;
import analytics.AnalyticsLogger;
import app.home.cards.RecommendAdapter;
import app.finish.FinishCallback;
import app.finish.FinishRatingTask;
import app.util.AppUtils;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.ThreadUtils;
import app.util.UiUtils;

public class FuncFinishFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public TitleView titleView;
    public TextView titleLabel;
    public TextView subtitleLabel;
    public RecommendAdapter adapter;
    public TextView sizeText;
    public TextView sizeUnitText;
    public TextView extraText;
    public ImageView iconView;
    /**
     * The order is fixed at index 0 for the ad placeholder and index 1 for the rating prompt when
     * it is present, and refreshRatingItem relies on that.
     */
    public List<FuncRecommedEntity> recommendations = new ArrayList<>();
    public String eventSign = null;
    /**
     * A single static monitor shared by every instance, returned by getLock.
     */
    public static final Object LOCK = new Object();

    @Override
    public void releaseResources() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    public final void initViews() {
        // The arguments must be non-null; the host passes its intent extras.
        Bundle argsBundle = getArguments();
        titleView = requireView().findViewById(R.id.title_view);
        String finishTitle = argsBundle.getString("toolbar_title", getString(R.string.app_name));
        titleView.titleText.setText(finishTitle);
        titleView.backIcon.setOnClickListener(v -> handleBackPressed());

        StatusBarUtil.setStatusBarMargin(requireActivity(), 0, titleView);

        titleLabel = requireView().findViewById(R.id.finish_label);
        subtitleLabel = requireView().findViewById(R.id.finish_sublabel);

        sizeText = requireView().findViewById(R.id.size_text);
        sizeUnitText = requireView().findViewById(R.id.size_unit_text);
        extraText = requireView().findViewById(R.id.extra_text);
        String labelString = argsBundle.getString("title", "");
        String garbageSize = argsBundle.getString("cleaned_size", "");

        // The large readout is used only for CLEAN with a non-idle header and a non-empty size.
        // The test compares resource strings, so it matches the text the activity put in.
        if (getString(R.string.temp_clean_title).equals(finishTitle) &&
                !getString(R.string.all_done_clean_idle).equals(labelString) && !garbageSize.isEmpty()) {
            titleLabel.setVisibility(View.GONE);
            subtitleLabel.setVisibility(View.GONE);
            String sizeUnit = "B";
            // For "12.5MB" the unit is "MB" and the number is "12.5". For "512B" the unit stays
            // "B" and the number is "512".
            if (garbageSize.endsWith("KB") || garbageSize.endsWith("MB") || garbageSize.endsWith("GB")) {
                sizeUnit = garbageSize.substring(garbageSize.length() - 2);
            }
            sizeText.setText(garbageSize.substring(0, garbageSize.length() - sizeUnit.length()));
            sizeUnitText.setText(sizeUnit);
            sizeText.setVisibility(View.VISIBLE);
            sizeUnitText.setVisibility(View.VISIBLE);
            extraText.setVisibility(View.VISIBLE);
        } else {
            titleLabel.setText(labelString);
            subtitleLabel.setText(argsBundle.getString("sub_title", ""));
        }

        iconView = requireView().findViewById(R.id.finish_icon);
        recyclerView = requireView().findViewById(R.id.list_view);
        adapter = new RecommendAdapter(requireActivity(), recommendations);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(requireActivity()));
        adapter.setOnItemClickListener(index -> {
            // During the new-user flow, each card click reports guide step 4 on a background
            // thread.
            if (getEventSign() != null && getEventSign().equals("new_user")) {
                ThreadUtils.execute(() -> VersionUpdater.uploadGuideStep(4));
            }
            FuncRecommedEntity entity = recommendations.get(index);
            // The marker items carry their type in desc and have no mode, so they are handled
            // before the switch on the mode.
            if ("type_back_string".equals(entity.getDesc())) {
                handleBackPressed();
                return;
            }
            if ("type_rating".equals(entity.getDesc())) {
                // The rating task is posted 300 ms later on the list view rather than run at once.
                recyclerView.postDelayed(new FinishRatingTask(this), 300);
                return;
            }
            // An empty usage-stats list means that access is missing.
            List<UsageStats> applist = AppUtils.getUsageStatsList(getContext());
            switch (entity.getMode()) {
                case CLEAN:
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_recommended_click");
                    startActivityWithSign(null, GarbageCleanActivity.class, "self");
                    requireActivity().finish();
                    break;
                case ACCELERATE:
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_recommended_click");
                    if (applist.size() == 0) {
                        // Let user grant Used Statistics access.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                startActivityForResultSafely(this, new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 3);
                            } catch (Throwable e) {

                            }
                            return;
                        }
                    }
                    // This is reached with usage access granted, or on LOLLIPOP and below even
                    // without it.
                    startAccelerate();
                    break;
                case BATTERY:
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_recommended_click");
                    if (applist.size() == 0) {
                        // Let user grant Used Statistics access.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                // Request code 2 marks battery saving in onActivityResult.
                                startActivityForResultSafely(this, new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 2);
                            } catch (Throwable e) {

                            }
                            return;
                        }
                    }
                    startBatterySaving();
                    break;
                case NOTIFY:
                    AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_recommended_click");
                    // Unlike the other features, this one leaves the host activity open.
                    startActivityWithSign(null, NotificationManagerActivity.class, "self");
                    break;
                case COOLING:
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_cooling_recommended_click");
                    startActivityWithSign(null, CpuCoolerActivity.class, "self");
                    requireActivity().finish();
                    break;
            }
        });
        // Added before the other items so that the ad placeholder keeps index 0.
        recommendations.add(new FuncRecommedEntity(null, null, "type_ad_string", null, null)); // ad item is always shown
        buildRecommendations(argsBundle);
        recyclerView.setAdapter(adapter);
    }

    public final void buildRecommendations(Bundle argsBundle) {
        boolean reviewed = PrefsHelper.getBoolean2("function_rating_review", false);
        int funcUsedCount = PrefsHelper.getInt2("func_use_count", 0);
        // The rating prompt appears only while no review is recorded and the use count is at least
        // 2.
        if (!reviewed && funcUsedCount > 1) {
            recommendations.add(new FuncRecommedEntity(null, null, "type_rating", null, null));
        }
        FeatureType mode = null;
        if (argsBundle.containsKey("from_mode")) {
            mode = (FeatureType) argsBundle.getSerializable("from_mode");
        }
        if (mode == FeatureType.ACCELERATE) {
            iconView.setVisibility(View.VISIBLE);
        }
        long currentTime = System.currentTimeMillis();
        long cleanLastTime = PrefsHelper.getLong2("garbage_clean_last_used", 0L);
        // A card is added when it is not the feature just run and its last use was more than
        // 300000 ms (five minutes) ago. A stored 0 means the feature was never used, so it always
        // qualifies. For example, with a current time of 1,000,000 and a last use at 800,000, the
        // gap of 200,000 is too small and the card is skipped.
        if (FeatureType.CLEAN != mode && 300000L < currentTime - cleanLastTime) {
            FuncRecommedEntity cleanRecommend = new FuncRecommedEntity(FeatureType.CLEAN, R.drawable.ic_arrow_cleaner, getString(R.string.temp_clean_title), getString(R.string.cleaner_desc_uncleaned), getString(R.string.scan_now));
            recommendations.add(cleanRecommend);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_clean_recommended_show");
        }
        long notifyCleanLastTime = PrefsHelper.getLong2("notify_manage_last_used", 0L);
        if (FeatureType.NOTIFY != mode && 300000L < currentTime - notifyCleanLastTime) {
            FuncRecommedEntity notifyRecommend = new FuncRecommedEntity(FeatureType.NOTIFY, R.drawable.ic_arrow_notify, getString(R.string.temp_notify_title), getString(R.string.module_dialog_notice_content_notlimited), getString(R.string.scan_now));
            recommendations.add(notifyRecommend);
            AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_recommended_show");
        }
        long boosterLastTime = PrefsHelper.getLong2("accelerate_last_used", 0L);
        if (FeatureType.ACCELERATE != mode && 300000L < currentTime - boosterLastTime) {
            FuncRecommedEntity boosterRecommend = new FuncRecommedEntity(FeatureType.ACCELERATE, R.drawable.ic_arrow_boost, getString(R.string.temp_accelerate_title), getString(R.string.booster_desc_activity), getString(R.string.scan_now));
            recommendations.add(boosterRecommend);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_speedup_recommended_show");
        }
        long batteryLastTime = PrefsHelper.getLong2("battery_save_last_used", 0L);
        if (FeatureType.BATTERY != mode && 300000L < currentTime - batteryLastTime) {
            FuncRecommedEntity batteryRecommend = new FuncRecommedEntity(FeatureType.BATTERY, R.drawable.ic_arrow_power, getString(R.string.saving_battery_title), getString(R.string.battery_desc_unsaved), getString(R.string.scan_now));
            recommendations.add(batteryRecommend);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_saving_recommended_show");
        }
        long cpuLastTime = PrefsHelper.getLong2("cpu_cooler_last_used", 0L);
        if (FeatureType.COOLING != mode && 300000L < currentTime - cpuLastTime) {
            FuncRecommedEntity cpuCoolerRecom = new FuncRecommedEntity(FeatureType.COOLING, R.drawable.ic_arrow_cpu, getString(R.string.temperature_monitor_title), getString(R.string.temp_monitor_desc_tip), getString(R.string.scan_now));
            recommendations.add(cpuCoolerRecom);
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_cooling_recommended_show");
        }
        // A size of 1 means only the ad placeholder was added. A rating prompt alone also keeps
        // the back item out.
        if (recommendations.size() == 1) {
            recommendations.add(new FuncRecommedEntity(null, null, "type_back_string", null, null));
        }
    }

    public final void startAccelerate() {
        startActivityWithSign(null, AccelerateActivity.class, "self");
        // The host activity is closed so that the new feature replaces the finish screen.
        requireActivity().finish();
    }

    public final void startBatterySaving() {
        startActivityWithSign(null, SavingBatteryActivity.class, "self");
        requireActivity().finish();
    }

    public void refreshRatingItem() {
        // Only index 1 is refreshed, and only when it holds the rating prompt.
        if (recommendations.size() > 1 && "type_rating".equals(recommendations.get(1).getDesc())) {
            adapter.notifyItemChanged(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Usage access is checked again after returning from settings. A grant event is logged
        // whenever the list is non-empty, whatever the request code.
        List<UsageStats> applist = AppUtils.getUsageStatsList(getContext());
        if (applist.size() > 0) {
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_permission_useage_grant");
        }
        // Code 2 resumes battery saving and code 3 resumes acceleration. Without access, nothing
        // starts.
        if (requestCode == 2 && applist.size() != 0) {
            startBatterySaving();
        } else if (requestCode == 3 && applist.size() != 0) {
            startAccelerate();
        }
    }

    public final String getEventSign() {
        // The value comes from the host's getPageName once and is then cached. A null or empty
        // result is fetched again on each call.
        if (eventSign == null || eventSign.isEmpty()) {
            eventSign = ((FinishCallback) requireActivity()).getPageName();
        }
        return eventSign;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_func_finish, container, false);
    }

    @Override
    public boolean handleBackPressed() {
        ((FinishCallback) requireActivity()).refresh();
        return true;
    }

    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handleBackPressed();
            return true;
        }
        return false;
    }

    public static void startActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent returns after logging, and nothing is started.
        if (intent == null) {
            return;
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Object getLock() {
        return LOCK;
    }

    /**
     * These static accessors return the fragment's own list and adapter fields, so any change a
     * caller makes affects the live screen.
     */
    public static List<FuncRecommedEntity> getRecommendations(FuncFinishFragment fragment) {
        return fragment.recommendations;
    }

    public static RecommendAdapter getAdapter(FuncFinishFragment fragment) {
        return fragment.adapter;
    }
}
