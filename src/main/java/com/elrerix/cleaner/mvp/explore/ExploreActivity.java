/*
 * Shows a swipeable pager of feature pages, one per shortcut type, starting with the type passed
 * in the launching intent. Each tap on the fresh text view adds one more page of a type not yet
 * shown, up to four pages. The adapter reads the shared fragments list and uses each page's
 * creation time as its stable id, so a page must be appended to that list before
 * notifyDataSetChanged is called. While the user swipes, the pager background is blended between
 * the colours of the two neighbouring pages. The action button opens the screen for the current
 * page's type and then closes this one.
 */
package com.elrerix.cleaner.mvp.explore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.elrerix.cleaner.CpuCoolerActivity;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.SavingBatteryActivity;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.mvp.clean.GarbageCleanActivity;
import com.elrerix.cleaner.mvp.notification.NotificationManagerActivity;
import com.elrerix.cleaner.widget.TransableTextView;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.cleaner.listener.AppConstants;
import analytics.AnalyticsLogger;
import app.util.StatusBarUtil;

public class ExploreActivity extends NoStatusBarActivity {

    /**
     * Shared by every instance; pickRandomType draws all its indices from it.
     */
    public static final Random random = new Random();
    public TitleView titleView;
    public ViewPager2 viewPager;
    /**
     * Held statically, so onDestroy clears this and actionButton only while they still point at
     * this instance's views.
     */
    public static TransableTextView freshTextView;
    public static Button actionButton;

    /**
     * Each slot is filled at most once, and addFragment decides which page to add next from the
     * first slot that is still null.
     */
    public ExploreFragment firstFragment;
    public ExploreFragment secondFragment;
    public ExploreFragment thirdFragment;
    public ExploreFragment fourthFragment;

    /**
     * Pages in pager order; the adapter takes its item count, ids and fragment instances from this
     * list.
     */
    public final List<ExploreFragment> fragments = new ArrayList<>();

    /**
     * Offset from the last non-zero scroll callback, compared with the next one to tell the scroll
     * direction.
     */
    public float lastPositionOffset;
    public boolean scrollingForward = false;
    public boolean scrollingBackward = false;
    public boolean pageScrolled;

    /**
     * Candidate types for new pages; with four entries, at most four pages can exist.
     */
    public final List<AppConstants.ShortcutType> allTypes = Arrays.asList(
            AppConstants.ShortcutType.CLEAN,
            AppConstants.ShortcutType.COOLING,
            AppConstants.ShortcutType.BATTERY,
            AppConstants.ShortcutType.NOTIFICATION_CLEAN);

    /**
     * Index of the selected page, set in onPageSelected and read by the action button to pick the
     * screen to open.
     */
    public int currentPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        initFirstFragment();
        initViews();
    }

    @Override
    public void onDestroy() {
        // The comparison keeps a newer instance's views in place when an older instance is
        // destroyed after it.
        if (freshTextView == findViewById(R.id.tv_fresh)) {
            freshTextView = null;
        }
        if (actionButton == findViewById(R.id.btn_explore_action)) {
            actionButton = null;
        }
        super.onDestroy();
    }

    public final void initFirstFragment() {
        // Without the extra the first page is CLEAN; startExplore always sets the extra to a
        // random type.
        if (!getIntent().hasExtra("key_first_fragment_name")) {
            firstFragment = createExplorePage(AppConstants.ShortcutType.CLEAN);
        } else {
            firstFragment = createExplorePage((AppConstants.ShortcutType) getIntent().getSerializableExtra("key_first_fragment_name"));
        }

        // The list must hold at least one page before initViews attaches the adapter, which reads
        // it for the item count.
        fragments.add(firstFragment);
    }

    public final void initViews() {

        titleView = findViewById(R.id.title_bar);
        titleView.titleText.setText(getString(R.string.explore));

        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, titleView);
        titleView.backIcon.setOnClickListener(v -> onBackPressed());
        freshTextView = findViewById(R.id.tv_fresh);
        // At startup the third page is always null, so the fresh view stays visible here.
        if (!hasNoThirdFragment()) {
            hideFreshView();
        }
        actionButton = findViewById(R.id.btn_explore_action);
        actionButton.setOnClickListener(view -> {

            // Page chosen by index in the list, so currentPosition must stay within its bounds.
            ExploreFragment currentFragment =  fragments.get(currentPosition);
            switch (currentFragment.getType()) {
                case COOLING:
                    launchActivity(null, CpuCoolerActivity.class, "self");
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_cooling");
                    break;

                case BATTERY:
                    launchActivity(null, SavingBatteryActivity.class, "self");
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_saving");
                    break;

                case NOTIFICATION_CLEAN:
                    launchActivity(null, NotificationManagerActivity.class, "self");
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_notification_manager");
                    break;

                case CLEAN:
                default:
                    launchActivity(null, GarbageCleanActivity.class, "self");
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_clean");
                    break;

            }
            // Finishing after the launch takes this screen off the back stack.
            finish();

        });
        freshTextView.setOnClickListener(v -> {
            addFragment();
            AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_explore_fresh");
        });

        viewPager = findViewById(R.id.vp_explore);
        ((RecyclerView) viewPager.getChildAt(0)).setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter is created as a field initialiser, so it already exists when it is attached
        // here.
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                timber.log.Timber.d("position == " + position + ",positionOffset == " + positionOffset + ",positionOffsetPixels" + positionOffsetPixels);
                // An offset of 0 means a page is at rest; returning early also leaves
                // lastPositionOffset unchanged for the next comparison.
                if (positionOffset == 0) {
                    return;
                }
                // Scroll direction is derived from how the offset changed since the last callback
                if (lastPositionOffset > positionOffset) {
                    scrollingForward = false;
                    scrollingBackward = true;
                } else if (lastPositionOffset < positionOffset) {
                    scrollingForward = true;
                    scrollingBackward = false;
                } else if (lastPositionOffset == positionOffset) {
                    scrollingForward = false;
                    scrollingBackward = false;
                }

                lastPositionOffset = positionOffset;
                pageScrolled = true;
                // Both branches give the same mix. With position 0 and offset 0.25, backward
                // blends colour(0) to colour(1) at 0.25, and forward blends colour(1) to colour(0)
                // at 0.75; each yields 75% of page 0 and 25% of page 1. Equal offsets leave the
                // background unchanged. On the last page, getFragmentAt clamps position + 1 to
                // that same page.
                if (scrollingBackward) {
                    viewPager.setBackgroundColor(blendColor(
                            getTypeColor(getFragmentAt(position).getType()),
                            getTypeColor(getFragmentAt(position + 1).getType()),
                            positionOffset));
                } else if (scrollingForward) {
                    viewPager.setBackgroundColor(blendColor(
                            getTypeColor(getFragmentAt(position + 1).getType()),
                            getTypeColor(getFragmentAt(position).getType()),
                            1 - positionOffset));
                }
            }

            @Override
            public void onPageSelected(int position) {
                timber.log.Timber.d("current position == " + position);
                super.onPageSelected(position);
                // Only the index is stored; the background itself is set during scrolling.
                currentPosition = position;
                if (fragments.size() == 2) {

                }

            }
        });
    }

    /**
     * Returns 0, a fully transparent colour, for any type without a case here.
     */
    public int getTypeColor(AppConstants.ShortcutType type) {
        switch (type) {
            case CLEAN:
                return getResources().getColor(R.color.garbage_cleaner_color);
            case BATTERY:
                return getResources().getColor(R.color.saving_battery_color);
            case COOLING:
                return getResources().getColor(R.color.cpu_cooler_color);
            case NOTIFICATION_CLEAN:
                return getResources().getColor(R.color.notification_clean_color);
        }

        return 0;
    }

    /**
     * Clamps out-of-range indices to the first or last page so callers may pass position + 1 on
     * the last page; an empty list falls back to firstFragment.
     */
    public ExploreFragment getFragmentAt(int position) {
        int size = fragments.size();
        if (size == 0) {
            return firstFragment;
        } else if (position >= size) {
            return fragments.get(size - 1);
        } else if (position < 0) {
            return fragments.get(0);
        } else {
            return fragments.get(position);
        }
    }

    // Linear interpolation of each ARGB channel between two colors
    public static int blendColor(@ColorInt int from, @ColorInt int to, float ratio) {
        // Red 0xFFFF0000 to blue 0xFF0000FF at ratio 0.25 gives red 255 × 0.75 = 191.25, blue 255
        // × 0.25 = 63.75 and alpha 255.
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;
        final float a = Color.alpha(to) * ratio + Color.alpha(from) * inverseRatio;
        // The casts truncate rather than round, so the example above yields red 191 and blue 63.
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * Ids come from page creation times rather than positions, which lets the adapter match
     * restored fragments to list entries; this needs the create times of all pages to differ.
     */
    public FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this) {
        @Override
        public boolean containsItem(long itemId) {
            // A saved fragment whose id no longer matches any page in the list is treated as
            // removed.
            for (ExploreFragment fragment : fragments) {
                if (fragment.getCreateTime() == itemId) {
                    return true;
                }
            }
            return false;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Hands out the instance already held in the list, so the fields on firstFragment and
            // the other slots refer to the pages on screen.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Must agree with containsItem, which searches by the same create time.
            return fragments.get(position).getCreateTime();
        }
    };

    public void hideFreshView() {
        freshTextView.setVisibility(View.GONE);
    }

    // Adds a page with a type not yet shown, up to one page per type
    public void addFragment() {
        // Once the fourth slot is filled, every type already has a page, so further taps do
        // nothing.
        if (fourthFragment != null) {
            return;
        }

        // A fresh copy on each call, since removing elements from the fixed-size Arrays.asList
        // list itself would throw.
        List<AppConstants.ShortcutType> leftTypes = new ArrayList<>(allTypes);
        if (secondFragment == null) {

            // Removing the first page's type leaves three types, and one of them is chosen at
            // random.
            if (leftTypes.remove(firstFragment.getType()) && leftTypes.size() > 0) {

                AppConstants.ShortcutType[] shortcutTypes = new AppConstants.ShortcutType[allTypes.size() - 1];
                leftTypes.toArray(shortcutTypes);
                secondFragment = createExplorePage(pickRandomType(shortcutTypes));
                fragments.add(secondFragment);

                // The adapter must learn the new count before setCurrentItem, or index 1 would not
                // exist yet.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(1);
            }

        } else if (thirdFragment == null) {

            // Removing the first two pages' types leaves two, so the new page is one of those at
            // random.
            if (leftTypes.remove(firstFragment.getType()) && leftTypes.remove(secondFragment.getType()) && leftTypes.size() > 0) {
                AppConstants.ShortcutType[] shortcutTypes = new AppConstants.ShortcutType[allTypes.size() - 2];
                leftTypes.toArray(shortcutTypes);
                thirdFragment = createExplorePage(pickRandomType(shortcutTypes));
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 1) {
                    fragments.add(thirdFragment);
                } else {
                    fragments.add(thirdFragment);
                }
                pagerAdapter.notifyDataSetChanged();
                // Moves one page forward from the page currently shown.
                viewPager.setCurrentItem(currentItem + 1);

            }

        } else if (fourthFragment == null) {

            // Removing the types of all three existing pages leaves exactly one.
            if (leftTypes.remove(firstFragment.getType()) && leftTypes.remove(secondFragment.getType()) && leftTypes.remove(thirdFragment.getType()) && leftTypes.size() > 0) {

                AppConstants.ShortcutType[] shortcutTypes = new AppConstants.ShortcutType[allTypes.size() - 3];
                leftTypes.toArray(shortcutTypes);
                // The one remaining type is taken directly, with no random pick.
                fourthFragment = createExplorePage(leftTypes.get(0));
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 1) {
                    fragments.add(fourthFragment);
                } else {
                    fragments.add(fourthFragment);
                }
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentItem + 1);


                // Calls hideFreshView once for each page whose view has been created; with all
                // four types shown, no new page can be added.
                for (ExploreFragment fragment : fragments) {
                    if (fragment.getView() == null) {
                        continue;
                    }
                    this.hideFreshView();
                }
            }


        }

    }

    public static AppConstants.ShortcutType pickRandomType(final AppConstants.ShortcutType... shortcutTypes) {
        final int len = shortcutTypes.length;
        // Random.nextInt throws IllegalArgumentException for a length of 0, so callers must pass
        // at least one type.
        final int randIndex = random.nextInt(len);
        return shortcutTypes[randIndex];
    }

    public boolean hasNoThirdFragment() {
        return thirdFragment == null;
    }

    public final ExploreFragment createExplorePage(AppConstants.ShortcutType shortcutType) {
        ExploreFragment fragment;
        // Milliseconds since boot; this becomes the page's adapter id.
        long createTime = SystemClock.elapsedRealtime();
        switch (shortcutType) {
            case COOLING:
                fragment = new ExploreFragment(AppConstants.ShortcutType.COOLING, createTime);
                break;
            case NOTIFICATION_CLEAN:
                fragment = new ExploreFragment(AppConstants.ShortcutType.NOTIFICATION_CLEAN, createTime);
                break;
            case BATTERY:
                fragment = new ExploreFragment(AppConstants.ShortcutType.BATTERY, createTime);
                break;
            case CLEAN:
            default:
                fragment = new ExploreFragment(AppConstants.ShortcutType.CLEAN, createTime);
        }
        return fragment;
    }

    public static void startExplore(Activity activity) {
        Intent exploreIntent = new Intent(activity, ExploreActivity.class);
        // The random first type is one of the same four types that allTypes holds.
        exploreIntent.putExtra("key_first_fragment_name", pickRandomType(AppConstants.ShortcutType.CLEAN, AppConstants.ShortcutType.COOLING, AppConstants.ShortcutType.BATTERY, AppConstants.ShortcutType.NOTIFICATION_CLEAN));
        startActivitySafely(activity, exploreIntent);
    }

    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
