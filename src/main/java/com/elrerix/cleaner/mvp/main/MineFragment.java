/*
 * Builds the profile tab of the main screen: a header with avatar, name and VIP banner, a total of
 * cleaned size, a medal badge, and a list of function rows shown by MineFuncsAdapter.
 * onViewCreated subscribes a click Observable and then builds the row list before the views,
 * because the adapter is created from that list. Each view click is pushed into an RxJava emitter
 * and comes back through onResult to onViewClick, which starts the matching screen. onResume
 * re-syncs the VIP row and banner, the daily medal and the clean total from shared preferences. On
 * the very first visit it also runs a chain of three highlight guides, each started when the
 * previous one is dismissed.
 */
package com.elrerix.cleaner.mvp.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.MineFuncsEntity;
import com.elrerix.cleaner.mvp.about.AboutActivity;
import com.elrerix.cleaner.mvp.feedback.FeedbackActivity;
import com.elrerix.cleaner.mvp.medal.MedalShowActivity;
import com.elrerix.cleaner.mvp.mine.cleanrecord.CleanHistoryActivity;
import com.elrerix.cleaner.mvp.setting.MyInfoActivity;
import com.elrerix.cleaner.mvp.setting.SettingActivity;
import com.elrerix.cleaner.mvp.usermanual.UserManualActivity;
import com.elrerix.cleaner.mvp.virus.VirusScanActivity;
import com.elrerix.cleaner.widget.TransableCircleImageView;
import com.elrerix.cleaner.widget.TransableConstraintLayout;
import com.elrerix.cleaner.widget.TransableImageView;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import com.blog.www.guideview.Component;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;
import app.cleaner.listener.AppConstants;
import analytics.AnalyticsLogger;
import app.util.DateUtils;
import app.util.BitmapUtils;
import app.util.RxUtils;
import app.util.FileSizeUtils;
import app.util.DialogBuilder;
import app.util.PrefsHelper;
import app.util.ThreadUtils;
import app.util.VersionUpdater;
import app.util.UiUtils;
import app.home.adapter.MineFuncsAdapter;
import app.guide2.TopGuideItem;
import app.guide2.MiddleGuideItem;
import app.guide2.BottomGuideItem;
import timber.log.Timber;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Acts both as the click listener of its views and as the result callback of the click Observable,
 * so a click travels onClick, then the emitter, then onResult, then onViewClick.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, RxUtils.ResultCallback<View> {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The VIP block only runs when AppConstants.initialized is false, the same guard
        // initFuncItems uses to add the VIP row, so under this guard index 0 of funcItems is that
        // row.
        if (!AppConstants.initialized) {
            String string = getString(R.string.vip_not_currently);
            String str = string;
            // Picks the row text from the user's VIP state: a non-VIP user gets the "not
            // currently" text, a VIP term of 1, 3 or 12 months gets the matching text, and any
            // other month count gets the expired text.
            if (!MyApplication.getUserEntity().isVip()) {
                str = string;
            } else if (MyApplication.getUserEntity().getVipMonth() == 1) {
                str = getString(R.string.vip_time_left_1_month);
            } else if (MyApplication.getUserEntity().getVipMonth() == 3) {
                str = getString(R.string.vip_time_left_3_months);
            } else if (MyApplication.getUserEntity().getVipMonth() == 12) {
                str = getString(R.string.vip_time_left_1_year);
            } else {
                str = getString(R.string.vip_time_left_expired);
            }
            String desc = funcItems.get(0).getDesc();
            // Work is done only when the text changed. Item 0 is rebound when the text moves away
            // from or back to the non-VIP text; e.g. a user who just bought a 3-month term had
            // desc equal to string, so item 0 is notified, desc becomes the 3-month text and the
            // banner switches to its VIP look.
            if (!str.equals(desc)) {
                if (string.equals(desc)) {
                    funcAdapter.notifyItemChanged(0);
                } else if (string.equals(str))
                    funcAdapter.notifyItemChanged(0);
                funcItems.get(0).setDesc(str);
                funcAdapter.notifyItemChanged(1, 1);

                // The banner state mirrors initViews: a VIP gets the badge and icon, the
                // become-VIP prompt hidden and the new gradient, a non-VIP the reverse; the badge
                // turns INVISIBLE rather than GONE, so it keeps its space in the layout.
                if (MyApplication.getUserEntity().isVip()) {
                    vipBadgeImage.setVisibility(View.VISIBLE);
                    vipIcon.setVisibility(View.VISIBLE);
                    becomeVipLayout.setVisibility(View.GONE);
                    becomeVipArrow.setVisibility(View.GONE);
                    vipBannerBackground.setBackgroundResource(R.drawable.gradient_rectangle_new);
                } else {
                    vipBadgeImage.setVisibility(View.INVISIBLE);
                    vipIcon.setVisibility(View.GONE);
                    becomeVipLayout.setVisibility(View.VISIBLE);
                    becomeVipArrow.setVisibility(View.VISIBLE);
                    vipBannerBackground.setBackgroundResource(R.drawable.gradient_rectangle);
                }
            }
        }
        refreshDailyMedal();
        refreshCleanSize();
        // First visit to this tab: show the guide chain once and remember the time
        if (firstTimeStamp == 0) {
            // firstTimeStamp starts at 0, so the preference is read at most once per fragment
            // instance; the default of -1 means the key was never written.
            firstTimeStamp = PrefsHelper.getLong2("first_time_in_mine", -1);
            if (firstTimeStamp == -1) {
                // The guide is posted to the view's queue so it runs after layout, when the
                // measured width and height used by the guide items are set; the destroyed check
                // skips it if the fragment went away in between.
                avatarImage.post(() -> {
                    if (!destroyed) showFirstGuide();
                });
                // The time is stored right away, so a later fragment instance reads a value other
                // than -1 and the guide chain does not show again, even if the user left partway
                // through it.
                firstTimeStamp = System.currentTimeMillis();
                PrefsHelper.putLongAsync("first_time_in_mine", firstTimeStamp);
            }
        }
        // For a non-VIP user with a stale adapter, density is converted again against a 360 design
        // width and all rows are rebound; the 20 ms delay moves this after the rest of onResume,
        // and the destroyed check drops it if the fragment is gone.
        if (!MyApplication.getUserEntity().isVip() && funcAdapter.isStale()) {
            settingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    AutoSizeCompat.autoConvertDensity(getResources(), 360f, true);
                    funcAdapter.notifyDataSetChanged();
                }
            }, 20);
        }
        refreshAvatar();
    }

    public TransableTextView nameText;
    public TransableCircleImageView avatarView;
    public TransableCircleImageView vipBadgeImage;
    public View avatarImage;

    /**
     * Uses the image at AppConstants.testImagePath when loadBitmap returns a bitmap, and otherwise
     * falls back to the launcher drawable, so the avatar is never left empty.
     */
    public void refreshAvatar() {
        Bitmap photo = BitmapUtils.loadBitmap(AppConstants.testImagePath);
        if (photo != null) {
            avatarView.setImageBitmap(photo);
        } else {
            avatarView.setImageResource(R.drawable.ic_find_launcher);
        }
    }

    /**
     * Needs the fragment view to exist, since every lookup goes through requireView, and needs
     * funcItems already built, since the adapter is created from it. Click listeners are set to
     * this fragment, so every click goes through the emitter.
     */
    public final void initViews() {
        avatarView = requireView().findViewById(R.id.my_avatar);
        vipBadgeImage = requireView().findViewById(R.id.vip_badge);
        nameText = requireView().findViewById(R.id.my_name);
        avatarView.setOnClickListener(this);
        nameText.setOnClickListener(this);
        // A stored name replaces the layout text and is drawn in white; an empty or missing value
        // keeps the layout's default text and color.
        String raw_name = PrefsHelper.getString3("my_name");
        if (!TextUtils.isEmpty(raw_name)) {
            nameText.setText(raw_name);
            nameText.setTextColor(Color.WHITE);
        }
        cleanHistoryLayout = requireView().findViewById(R.id.clean_history_layout);
        cleanSizeText = requireView().findViewById(R.id.clean_size_text);
        cleanUnitText = requireView().findViewById(R.id.clean_unit_text);
        cleanHistoryAnchor = requireView().findViewById(R.id.clean_history_point);
        cleanHistoryLayout.setOnClickListener(this);

        medalLayout = requireView().findViewById(R.id.medal_layout);
        medalBackground = requireView().findViewById(R.id.medal_icon_background);
        medalIcon = requireView().findViewById(R.id.medal_icon);
        settingsAnchor = requireView().findViewById(R.id.feedback_point);
        medalLayout.setOnClickListener(this);

        vipBannerBackground = requireView().findViewById(R.id.top_banner_layout);
        vipIcon = requireView().findViewById(R.id.vip_icon);
        becomeVipLayout = requireView().findViewById(R.id.become_vip_layout);
        becomeVipText = requireView().findViewById(R.id.become_vip_text);
        becomeVipArrow = requireView().findViewById(R.id.become_vip_arrow);
        vipIcon.setOnClickListener(this);
        becomeVipLayout.setOnClickListener(this);
        becomeVipText.setOnClickListener(this);

        // Sets the initial banner state; onResume repeats these steps only when the VIP row text
        // has changed.
        if (!AppConstants.initialized) {
            if (MyApplication.getUserEntity().isVip()) {
                vipIcon.setVisibility(View.VISIBLE);
                vipBadgeImage.setVisibility(View.VISIBLE);
                becomeVipLayout.setVisibility(View.GONE);
                becomeVipArrow.setVisibility(View.GONE);
                vipBannerBackground.setBackgroundResource(R.drawable.gradient_rectangle_new);
            } else {
                vipIcon.setVisibility(View.GONE);
                vipBadgeImage.setVisibility(View.INVISIBLE);
                becomeVipLayout.setVisibility(View.VISIBLE);
                becomeVipArrow.setVisibility(View.VISIBLE);
                vipBannerBackground.setBackgroundResource(R.drawable.gradient_rectangle);
            }
        }

        manualView = requireView().findViewById(R.id.user_manual_icon);
        manualView.setOnClickListener(this);
        settingView = requireView().findViewById(R.id.setting_icon);
        settingView.setOnClickListener(this);
        // The view with id feedback_icon is held in avatarImage; it opens feedback when clicked
        // and is the target of the first guide.
        avatarImage = requireView().findViewById(R.id.feedback_icon);
        avatarImage.setOnClickListener(this);
        funcRecyclerView = requireView().findViewById(R.id.functions_recycler);
        funcAdapter = new MineFuncsAdapter(requireContext(), funcItems);
        funcRecyclerView.setAdapter(funcAdapter);
        UiUtils.setupRecyclerView(funcRecyclerView, new LinearLayoutManager(requireContext()));
        // Rows are dispatched by their icon resource id rather than by position, so leaving out
        // the VIP row does not shift the other actions; a null entry from getData is ignored.
        funcAdapter.setOnItemClickListener(viewId -> {
            MineFuncsEntity entity = funcAdapter.getData(viewId);
            if (entity == null) {
                return;
            }
            switch (entity.getImgResId()) {
                case R.drawable.ic_spy_gray: {
                    showVirusDialog();
                }
                break;
                case R.drawable.ic_version_gray: {
                    // The version check runs on a background thread and reports to MainActivity's
                    // updateHandler; the cast requires the host activity to be MainActivity.
                    ThreadUtils.execute(() -> VersionUpdater.fetchVersion(((MainActivity) requireActivity()).updateHandler));
                    Timber.d("test for multi build type, current test ad str is -> %s", getString(R.string.ad_banner_home_id_1));
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_upgrade_click");
                }
                break;
                case R.drawable.ic_about_gray: {
                    startActivityWithSign(null, AboutActivity.class, "self");
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_about_click");
                }
                break;
                case R.drawable.ic_vip_gray: {
                    openVipTab();
                }
                break;
                default:
                    break;
            }
        });
    }

    /**
     * Hands off to the host, which must be MainActivity, to open the VIP page; used by the VIP row
     * and by the banner views.
     */
    public final void openVipTab() {
        ((MainActivity) requireActivity()).openVip();
    }
    public TextView cleanSizeText;
    public TextView cleanUnitText;
    public View cleanHistoryAnchor;
    public View vipBannerBackground;
    public TransableImageView vipIcon;
    public ConstraintLayout becomeVipLayout;
    public TransableTextView becomeVipText;
    public View becomeVipArrow;
    public View manualView;
    public View settingView;

    public RecyclerView funcRecyclerView;
    public TransableConstraintLayout cleanHistoryLayout;
    public TransableConstraintLayout medalLayout;
    public View settingsAnchor;
    public ImageView medalIcon;
    public View medalBackground;

    @Override
    public void onClick(View v) {
        // Null views are ignored, and clicks are dropped while clickEmitter has not been set by
        // the subscription or once the fragment is marked destroyed.
        if (v == null) {
            return;
        }
        if (clickEmitter == null || destroyed) {
            return;
        }
        clickEmitter.onNext(v);
    }

    @Override
    public void onResult(View view) {
        // Called through RxUtils for each view emitted from onClick.
        onViewClick(view);
    }

    public void onViewClick(View view) {
        // Each case opens a screen, and most also log an analytics event. The name and the avatar
        // both open MyInfoActivity through resultLauncher and pass the current photo path, so an
        // edited name can come back to this fragment.
        switch (view.getId()) {
            case R.id.user_manual_icon: {
                startActivityWithSign(null, UserManualActivity.class, "self");
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_manual_click");
            }
            break;
            case R.id.setting_icon: {
                startActivityWithSign(null, SettingActivity.class, "self");
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_setting_click");
            }
            break;
            case R.id.feedback_icon: {
                startActivityWithSign(null, FeedbackActivity.class, "self");
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_feedback_click");
            }
            break;
            case R.id.medal_layout: {
                Intent intent = new Intent(requireActivity(), MedalShowActivity.class);
                intent.putExtra("event_sign", "self");
                startActivity(intent);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_medal_click");
            }
            break;
            case R.id.clean_history_layout: {
                startActivity2(null, CleanHistoryActivity.class);
                AnalyticsLogger.getInstance().logSimpleEvent("mine_clean_history_click");
            }
            break;
            case R.id.vip_icon:
            case R.id.become_vip_text:
            case R.id.become_vip_layout: {
                openVipTab();
            }
            break;
            case R.id.my_name:
            case R.id.my_avatar: {
                Intent intent = new Intent(requireActivity(), MyInfoActivity.class);
                intent.putExtra("event_sign", "self");
                intent.putExtra("photo_path", AppConstants.testImagePath);
                resultLauncher.launch(intent);
            }
            break;
            default:
                break;
        }
    }

    public final void refreshDailyMedal() {
        // Once per day, detected by the stored date differing from today (also on first run, when
        // the default "" is read), the daily counters are reset, the date is saved and
        // increaseMedalKingTimes raises the medal-king count.
        String today = DateUtils.today();
        String spToday = PrefsHelper.getString2("daily_medal_date", "");
        if (!spToday.equals(today)) {
            PrefsHelper.putIntSync("daily_medal", 0);
            PrefsHelper.putIntSync("daily_medal_tip", 0);
            PrefsHelper.putStringSync("daily_medal_date", today);
            PrefsHelper.increaseMedalKingTimes();
        }
        int times = PrefsHelper.getInt2("medal_king_times", 0);
        // Badge tiers: a count under 300 keeps the layout's default images, 300 to 499 shows
        // bronze, 500 and above shows silver; e.g. 450 gives bronze.
        if (times >= 300) {
            if (times < 500) {
                medalBackground.setBackgroundResource(R.drawable.md_medal_bronze_normal);
                medalIcon.setImageResource(R.drawable.bronze_medal);
            } else {
                medalBackground.setBackgroundResource(R.drawable.md_medal_silver_normal);
                medalIcon.setImageResource(R.drawable.silver_medal);
            }
        }
    }

    public final void refreshCleanSize() {
        // formatFileSizeParts returns the number at index 0 and the unit at index 1, which go into
        // two separate text views.
        long totalCleanSize = PrefsHelper.getLong3("total_clean_size");
        String[] sizeSplit = FileSizeUtils.formatFileSizeParts(totalCleanSize);
        cleanSizeText.setText(sizeSplit[0]);
        cleanUnitText.setText(sizeSplit[1]);
    }

    public Dialog virusDialog;
    public MineFuncsAdapter funcAdapter;
    public List<MineFuncsEntity> funcItems;

    public final void initFuncItems() {
        // A new list is built on each call. The VIP row goes first only when
        // AppConstants.initialized is false, giving three rows, otherwise two; onResume relies on
        // index 0 being the VIP row under the same condition.
        funcItems = new ArrayList<>();
        if (!AppConstants.initialized) {
            if (!MyApplication.getUserEntity().isVip()) {
                funcItems.add(new MineFuncsEntity(R.drawable.ic_vip_gray, getString(R.string.vip_not_currently)));
            } else if (MyApplication.getUserEntity().getVipMonth() == 1) {
                funcItems.add(new MineFuncsEntity(R.drawable.ic_vip_gray, getString(R.string.vip_time_left_1_month)));
            } else if (MyApplication.getUserEntity().getVipMonth() == 3) {
                funcItems.add(new MineFuncsEntity(R.drawable.ic_vip_gray, getString(R.string.vip_time_left_3_months)));
            } else if (MyApplication.getUserEntity().getVipMonth() == 12) {
                funcItems.add(new MineFuncsEntity(R.drawable.ic_vip_gray, getString(R.string.vip_time_left_1_year)));
            } else {
                funcItems.add(new MineFuncsEntity(R.drawable.ic_vip_gray, getString(R.string.vip_time_left_expired)));
            }
        }
        funcItems.add(new MineFuncsEntity(R.drawable.ic_version_gray, getString(R.string.check_update)));
        funcItems.add(new MineFuncsEntity(R.drawable.ic_about_gray, getString(R.string.about_app)));
    }

    public final void showVirusDialog() {
        // Any earlier dialog is dismissed before a new one is made, so repeated taps leave a
        // single dialog. Cancel only dismisses it, scan dismisses it and opens VirusScanActivity,
        // and a touch outside also cancels.
        DialogBuilder.dismissSafely(virusDialog);
        virusDialog = DialogBuilder.createThreeTextDialog(
                requireActivity(),
                getString(R.string.spy),
                getString(R.string.last_scan_time) + "2022-03-25",
                getString(R.string.cancel),
                v -> {
                    DialogBuilder.dismissSafely(virusDialog);
                },
                getString(R.string.scan_hyphen),
                v -> {
                    DialogBuilder.dismissSafely(virusDialog);
                    startActivity2(null, VirusScanActivity.class);
                });
        virusDialog.setCanceledOnTouchOutside(true);
        virusDialog.show();
    }

    /**
     * Holds the component of the guide now shown; each step of the chain replaces it.
     */
    public Component currentGuide;
    // First guide of the chain; dismissing it shows the medal guide
    public final void showFirstGuide() {
        // Highlights avatarImage with a circle on a mask of alpha 127 out of 255 and sizes the
        // guide item from the view's measured size, which is why onResume posts this call instead
        // of making it directly.
        GuideBuilder tip = new GuideBuilder();
        tip.setTargetView(avatarImage);
        tip.setAlpha(127);
        tip.setHighTargetGraphStyle(Component.CIRCLE);
        tip.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                Timber.d("guild..onShown..");
            }

            @Override
            public void onDismiss() {
                showMedalGuide();
            }
        });
        currentGuide = new MiddleGuideItem(avatarImage.getMeasuredWidth(), avatarImage.getMeasuredHeight(), requireContext());
        tip.addComponent(currentGuide);
        Guide req = tip.createGuide();
        req.show(requireActivity());
    }

    /**
     * Second step of the chain: a circle around settingsAnchor, the feedback_point view, whose
     * dismissal starts the clean history guide.
     */
    public final void showMedalGuide() {
        GuideBuilder tip = new GuideBuilder();
        tip.setTargetView(settingsAnchor);
        tip.setAlpha(127);
        tip.setHighTargetGraphStyle(Component.CIRCLE);
        tip.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                Timber.d("guild..onShown..");
            }

            @Override
            public void onDismiss() {
                showCleanHistoryGuide();
            }
        });
        currentGuide = new BottomGuideItem(settingsAnchor.getMeasuredWidth(), settingsAnchor.getMeasuredHeight(), requireContext());
        tip.addComponent(currentGuide);
        Guide req = tip.createGuide();
        req.show(requireActivity());
    }

    /**
     * Last step: a rounded rectangle around the clean history anchor; its dismissal only logs, so
     * the chain ends here.
     */
    public final void showCleanHistoryGuide() {
        GuideBuilder tip = new GuideBuilder();
        tip.setTargetView(cleanHistoryAnchor);
        tip.setAlpha(127);
        tip.setHighTargetGraphStyle(Component.ROUNDRECT);
        tip.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                Timber.d("guild..onShown..");
            }

            @Override
            public void onDismiss() {
                Timber.d("guild..onDismiss..");
            }
        });
        currentGuide = new TopGuideItem(cleanHistoryAnchor.getMeasuredWidth(), cleanHistoryAnchor.getMeasuredHeight(), requireContext());
        tip.addComponent(currentGuide);
        Guide req = tip.createGuide();
        req.show(requireActivity());
    }


    /**
     * Registered in a field initializer, as the AndroidX Activity Result API needs registration
     * before the fragment is created. On RESULT_OK a non-empty "default_key" extra becomes the
     * shown name, in white.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                // Handle the Intent
                String title = intent.getStringExtra("default_key");
                if (!title.isEmpty()) {
                    nameText.setText(title);
                    nameText.setTextColor(Color.WHITE);
                }
            }
        }
    });

    /**
     * 0 means the first-visit preference has not yet been read by this instance; see onResume.
     */
    public long firstTimeStamp = 0;

    /**
     * Set when the click Observable is subscribed; onClick checks it for null before emitting.
     */
    public ObservableEmitter<View> clickEmitter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is passed both as the fragment and as the result callback, so emitted
        // views arrive in onResult.
        RxUtils.subscribeFragment(Observable.create(new ObservableOnSubscribe<View>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<View> emitter) {
                clickEmitter = emitter;
            }
        }), this, this);

        // initFuncItems must come before initViews, because initViews builds the adapter from
        // funcItems.
        initFuncItems();
        initViews();
    }
}
