/*
 * Hosts two swipeable pages, a battery mode view and a mode change view, under a tab strip that
 * uses the accent colour. onCreate builds both page views into pageViews, asks for permission to
 * write system settings, and then wires the title bar, tabs and pager. If the user returns from
 * the settings screen without granting that permission, the activity finishes. On each resume a
 * native ad is requested for non-VIP users.
 */
package com.elrerix.cleaner;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elrerix.cleaner.mvp.view.BatteryModeChangeView;
import com.elrerix.cleaner.mvp.view.BatteryModeView;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

import java.util.ArrayList;

/**
 * 电池模式
 */
public class BatteryModeActivity extends NoStatusBarActivity {

    public TitleView titleView;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ViewGroup rootLayout;

    public CustomNativeTemplateView adView;

    public BatteryModeView batteryModeView;
    public BatteryModeChangeView batteryModeChangeView;

    /**
     * Page views in tab order. The adapter reads its count and items from this list, so it must be
     * filled before setupViews installs the adapter.
     */
    public ArrayList<View> pageViews = new ArrayList<>();

    public final void setupViews() {
        rootLayout = findViewById(R.id.layout);
        titleView = findViewById(R.id.title_view);
        titleView.titleText.setText(getString(R.string.battery_mode));
        titleView.backIcon.setOnClickListener(view -> finish());

        // The accent colour is applied to the background, the status bar, the selected tab text
        // and the tab indicator.
        int color = getResources().getColor(R.color.colorAccent);
        rootLayout.setBackgroundColor(color);
        applyStatusBarColor(color);

        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(Color.parseColor("#333333"), color);
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setSelectedTabIndicatorColor(color);


        // The adapter's items are the page views themselves. instantiateItem adds the view at a
        // position and returns that same view as its key, which lets isViewFromObject compare by
        // identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.destroyItem(container, position, object);
                // Detaches the page view so that the same instance can be added again when the
                // pager recreates that position.
                container.removeView(pageViews.get(position));
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pageViews.get(position));

                return pageViews.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 gets the battery mode title, and every other position gets the change
                // mode title. With two pages that means index 1.
                switch (position) {
                    case 0:
                        return getString(R.string.battery_mode);
                    default:
                        return getString(R.string.change_battery_mode);
                }
            }
        });
    }

    /**
     * On API 23 and later, when the app cannot write system settings, this opens the system screen
     * for this package with request code 0x13. Below API 23 nothing is requested.
     */
    public final void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(getApplicationContext());
            if (!canWrite) {
                Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent2.setData(Uri.parse("package:" + getActivityContext().getPackageName()));
                startActivityForResult(intent2, 0x13);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the settings screen with request code 0x13, the activity finishes
        // if write permission is still not granted.
        if (requestCode == 0x13) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getApplicationContext());
                if (!canWrite) {
                    finish();
                }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_mode_layout);

        adView = findViewById(R.id.ad_view);

        batteryModeView = new BatteryModeView(getActivityContext());
        // Reading the static field initializes BatteryModeChangeView
        Object o = BatteryModeChangeView.entities;
        batteryModeChangeView = new BatteryModeChangeView(getActivityContext());

        // The order of these adds fixes the tab order, which must match getPageTitle: index 0 is
        // the mode view and index 1 is the change view.
        pageViews.add(batteryModeView);
        pageViews.add(batteryModeChangeView);


        // The permission screen is launched before the views are wired. Its outcome arrives later
        // through onActivityResult.
        requestWriteSettings();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An ad is requested only for non-VIP users and only while the ad view is GONE, so a
        // visible ad is not loaded again on every resume.
        if (!MyApplication.getUserEntity().isVip()) {
            if (adView != null) {
                if (adView.getVisibility() == View.GONE) {
                    adView.loadAd(BatteryModeActivity.this);
                }
            }
        }
    }
}
