/*
 * Shows the medal screen: a badge with two tiered progress bars driven by a stored total, and a
 * list of six daily medals whose achieved state comes from a bit mask in preferences. onCreate
 * finds the views, builds the list and adapter, then fills both through refreshMedals. onResume
 * compares the stored day with today. On a new day it resets the daily counters, records the date
 * and calls increaseMedalKingTimes before refreshing; otherwise it refreshes only when the stored
 * mask differs from the one last loaded. Tapping a medal logs its id and opens the matching tool
 * screen.
 */
package com.elrerix.cleaner.mvp.medal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.AccelerateActivity;
import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.entity.MedalEntity;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.virus.VirusScanActivity;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.ArrayList;

import analytics.AnalyticsLogger;
import app.medal.MedalAdapter;
import app.ui.base.BaseRecyclerAdapter;
import app.util.DateUtils;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;
import app.util.UiUtils;

public class MedalShowActivity extends NoStatusBarActivity {

    public TitleView titleView;

    public ImageView medalIcon;
    public TextView medalTitle;
    public ProgressBar kingProgress;
    public ProgressBar superProgress;
    public TextView kingProgressText;
    public ImageView kingIcon;
    public TextView superProgressText;
    public ImageView superIcon;
    public ImageView kingDecoration;
    public ImageView superDecoration;
    public TextView progressText;

    public RecyclerView medalList;
    public MedalAdapter adapter;

    public CustomNativeTemplateView adContainer;

    /**
     * Holds the daily mask read by the last loadDailyMedals call; onResume compares the stored
     * mask against it to decide whether to rebuild.
     */
    public int lastDailyValue = 0;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
     */
    public ArrayList<MedalEntity> medals = new ArrayList<>(6);

    public int highlightColor;
    public int kingBackgroundRes;
    public int kingImageRes;
    public int superImageRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medal_show);

        // Seeds the medal day only when none is stored, so an existing date is never overwritten
        // here; onResume keeps it current afterwards.
        if (TextUtils.isEmpty(PrefsHelper.getString("daily_medal_date", ""))) {
            PrefsHelper.putStringAsync("daily_medal_date", DateUtils.today());
        }

        initViews();
        initMedalList();
        refreshMedals();

        Bundle bundle = new Bundle();
        bundle.putString("medal_event_type", "show");
        AnalyticsLogger.getInstance().logEventWithBundle(bundle, "medal_event");
    }

    @Override
    public void onResume() {
        super.onResume();
        String today = DateUtils.today();
        String lastDay = PrefsHelper.getString("daily_medal_date", "");
        // Any stored date other than today, an empty one included, counts as a new day, so all
        // daily bits and the tip counter start again from zero.
        if (!lastDay.equals(today)) {
            //新的一天
            PrefsHelper.putIntSync("daily_medal", 0);
            PrefsHelper.putIntSync("daily_medal_tip", 0);
            PrefsHelper.putStringSync("daily_medal_date", today);
            PrefsHelper.increaseMedalKingTimes();
            refreshMedals();
        } else {
            int cur = PrefsHelper.getInt("daily_medal", 0);
            // Refreshes only when the mask changed since the last load, for example 3 stored
            // against 1 cached after bit 0x2 was set elsewhere.
            if (cur != lastDailyValue) {
                //有更新
                refreshMedals();
            }
        }

        // No ad is requested for VIP users, nor while the container is anything other than GONE.
        if (!MyApplication.getUserInfo().isVip()) {
            if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                adContainer.loadAd(this);
            }
        }
    }

    public final void initViews() {
        titleView = findViewById(R.id.medal_title_view);
        medalIcon = findViewById(R.id.medal_show_icon);
        medalTitle = findViewById(R.id.medal_title_text);
        kingProgress = findViewById(R.id.medal_king_progress);
        superProgress = findViewById(R.id.medal_super_progress);

        kingProgressText = findViewById(R.id.medal_king_progress_text);
        kingIcon = findViewById(R.id.medal_king_image);
        superProgressText = findViewById(R.id.medal_super_progress_text);
        superIcon = findViewById(R.id.medal_super_image);

        superDecoration = findViewById(R.id.medal_king_decoration);
        kingDecoration = findViewById(R.id.medal_super_decoration);

        progressText = findViewById(R.id.medal_total_progress_text);

        medalList = findViewById(R.id.medal_list);

        highlightColor = ContextCompat.getColor(this, R.color.theme_green);

        kingBackgroundRes = R.drawable.medal_bar_complete_green;
        kingImageRes = R.drawable.medal_super_complete;
        superImageRes = R.drawable.medal_king_complete;
    }

    /**
     * Redraws both parts from preferences: the tier header from the stored total, then the daily
     * list from the stored mask.
     */
    public final void refreshMedals() {
        updateKingProgress();
        loadDailyMedals();
    }

    /**
     * Rebuilds six entries in the fixed order 32, 16, 8, 4, 2, 1. Each id doubles as its bit in
     * the daily mask, except 32, which is always shown as achieved. For example, a mask of 5 (0x4
     * | 0x1) marks ids 4 and 1 and leaves 16, 8 and 2 unachieved.
     */
    public final void loadDailyMedals() {
        lastDailyValue = PrefsHelper.getInt("daily_medal", 0);
        medals.clear();
        medals.add(new MedalEntity(32, getString(R.string.medal_desc_cool_sun), R.drawable.ic_cool_sun, true));
        medals.add(new MedalEntity(16, getString(R.string.medal_desc_plastic_run), R.drawable.ic_plastic_run,
                (lastDailyValue & 0x10) == 0x10));
        medals.add(new MedalEntity(8, getString(R.string.medal_desc_unicorn_earn), R.drawable.ic_unicon_earn,
                (lastDailyValue & 0x8) == 0x8));
        medals.add(new MedalEntity(4, getString(R.string.medal_desc_moonlight_shard), R.drawable.ic_moonlight_shard,
                (lastDailyValue & 0x4) == 0x4));
        medals.add(new MedalEntity(2, getString(R.string.medal_desc_red_thunder), R.drawable.ic_red_thunder,
                (lastDailyValue & 0x2) == 0x2));
        medals.add(new MedalEntity(1, getString(R.string.medal_desc_spring_breeze), R.drawable.ic_spring_breeze,
                (lastDailyValue & 0x1) == 0x1));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the stored total onto stages. Below 300 the king bar fills. From 300 the king stage
     * shows complete and the super bar fills up to 500. From 500 both show complete. Later checks
     * overwrite the icon and description set by earlier ones, so the highest stage reached wins.
     */
    public final void updateKingProgress() {
        int medalTotal = PrefsHelper.getInt("medal_king_times", 0);
        int medalIconRes = R.drawable.icon_medal;
        int desRes = R.string.medal_home_des_2;
        int kingRealProgress = 295;//总进度是减去中间值
        // The king bar measures progress beyond 5 over a span of 295. A total of 152 gives 147 /
        // 295 = 0.498, rounded to 50 percent. Totals below 5 give a negative value, which
        // ProgressBar clamps to its minimum.
        if (medalTotal < 300) {
            int realKingProgress = medalTotal - 5; //实际进度需要减去中间值
            float rate = realKingProgress / (float) kingRealProgress;
            int percent = Math.round(rate * 100);
            kingProgress.setProgress(percent);
        }
        if (medalTotal >= 300) {
            medalIconRes = R.drawable.icon_medal_king;
            desRes = R.string.medal_home_des_3;
            kingProgress.setProgress(100);
            kingProgressText.setTextColor(highlightColor);
            kingProgressText.setBackgroundResource(kingBackgroundRes);
            kingIcon.setImageResource(kingImageRes);
            superDecoration.setImageResource(superImageRes);

            int superRealProgress = 200;
            // The super bar spans 200 starting at 300, so a total of 400 gives 100 / 200, or 50
            // percent. Totals past 500 compute more than 100 here but are set to exactly 100 by
            // the next block.
            int realSuperProgress = medalTotal - 300;
            float rate = realSuperProgress / (float) superRealProgress;
            int percent = Math.round(rate * 100);
            superProgress.setProgress(percent);
        }
        if (medalTotal >= 500) {
            medalIconRes = R.drawable.icon_medal_super;
            desRes = R.string.medal_home_des_4;
            superProgress.setProgress(100);
            superProgressText.setTextColor(highlightColor);
            superProgressText.setBackgroundResource(kingBackgroundRes);
            superIcon.setImageResource(kingImageRes);
            kingDecoration.setImageResource(superImageRes);
        }

        // The text always shows the total against the final threshold of 500, whatever stage is
        // reached.
        progressText.setText(medalTotal + "/500");
        medalIcon.setImageResource(medalIconRes);
        medalTitle.setText(desRes);
    }

    /**
     * Also sets up the title bar and the ad container, so titleView must already have been found
     * by initViews.
     */
    public final void initMedalList() {
        adContainer = findViewById(R.id.ad_container);
        StatusBarUtil.setStatusBarPadding(MedalShowActivity.this, 0, titleView);
        titleView.titleText.setText(getString(R.string.medal_title));
        titleView.backIcon.setOnClickListener(v -> finish());

        adapter = new MedalAdapter(this, medals);
        UiUtils.setupRecyclerView(medalList, new LinearLayoutManager(MedalShowActivity.this));
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_slide_up);
        medalList.setLayoutAnimation(controller);
        medalList.setAdapter(adapter);
        // position indexes medals directly, so this relies on the adapter showing that same list
        // in the same order.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MedalEntity medal = medals.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("medal_event_type", "click id: " + medal.id);
                AnalyticsLogger.getInstance().logEventWithBundle(bundle, "medal_event");

                Intent intent = new Intent();
                // Ids 1 to 16 each open one tool screen. Id 32, the always-achieved medal, only
                // logs the click, and an id outside these cases does nothing.
                switch (medal.id) {
                    case 1:
                        intent.setClass(MedalShowActivity.this, CpuCoolerActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(MedalShowActivity.this, VirusScanActivity.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent.setClass(MedalShowActivity.this, GarbageCleanActivity.class);
                        startActivity(intent);
                        break;
                    case 8:
                        intent.setClass(MedalShowActivity.this, SavingBatteryActivity.class);
                        startActivity(intent);
                        break;
                    case 16:
                        intent.setClass(MedalShowActivity.this, AccelerateActivity.class);
                        startActivity(intent);
                        break;
                    case 32:
                        break;
                }
            }
        });
    }
}
