/*
 * Shows the intercepted-notification list during cleaning. It fills the list from the listening
 * service's shared notiEntities on a background thread, keeps a placeholder ad row at index 1, and
 * puts entries arriving through EventBus at the top. Users remove rows by swiping or by tapping
 * the special entries. The clear-all button plays a one-shot Lottie animation; its end clears
 * every list and the saved prefs copy, then shows a preloaded fullscreen ad if the activity
 * reports all items checked. That ad is requested while the list loads, and its result is kept for
 * showAd.
 */
package com.elrerix.cleaner.mvp.notification.manager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.entity.NotiManagerEntity;
import com.elrerix.cleaner.entity.eventbus.LoadAdsEvent;
import com.elrerix.cleaner.entity.eventbus.NotiManagerCountEvent;
import com.elrerix.cleaner.service.CleanNotificationListenService;
import com.elrerix.cleaner.widget.TransableTextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ui.notify.NotifyView;
import app.ui.notify.manager.NotiManagerAdapter;
import app.ads.AdDisplay;
import app.ads.AdEventHelper;
import app.ads.AdLoadCallback;
import app.ads.AdManager;
import app.ads.FullscreenAdHelper;
import analytics.AnalyticsLogger;
import app.decor.SwipeCallback;
import app.util.AutoStartSettings;
import app.util.DeviceUtils;
import app.util.DialogBuilder;
import app.util.FontDelegateHolder;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 清理中
 */

public class NotificationManagerFragment extends BaseFragment implements Animator.AnimatorListener, SwipeCallback.SwipeListener {

    /**
     * Rows in display order. Once the list is non-empty, headerEntity sits at index 1, so row i
     * above 1 maps to notiEntities index i - 1 and row 0 maps to index 0.
     */
    public final CopyOnWriteArrayList<NotiManagerEntity> entities = new CopyOnWriteArrayList<>();
    public NotiManagerAdapter adapter;
    public RecyclerView recyclerView;
    public TransableTextView clearAllButton;
    public ViewGroup animationContainer;
    public ImageView cleanImageView;

    public LottieDrawable autoStartDrawable = new LottieDrawable();
    public Dialog autoStartDialog;

    public LottieDrawable cleanDrawable = new LottieDrawable();
    /**
     * Placeholder row tagged with package name ad_dsc. Taps on it are ignored, and it cannot be
     * swiped or removed.
     */
    public NotiManagerEntity headerEntity = new NotiManagerEntity();
    public AdCacheEntity adCache = null;
    public boolean adIsSync = false;
    /**
     * Callbacks for the cached fullscreen ad that showAd hands to showCachedFullscreen.
     */
    public AdDisplay adShowListener = new AdDisplay() {

        @Override
        public void show() {
            // Drops the used cache so showAd cannot show the same ad twice, takes the used spare
            // out of AdManager, and posts a LoadAdsEvent tagged with this class's canonical name.
            adCache = null;
            AdManager.pollUsedFullscreenSpare();
            EventBus.getDefault().post(new LoadAdsEvent((byte) 1, NotificationManagerFragment.class.getCanonicalName()));
        }

        @Override
        public void dismiss() {
        }

        @Override
        public void onAdShown(String adPlatform, String adUnit) {
            FullscreenAdHelper.showFullscreenWithLog(this, adPlatform, adUnit);
        }
    };

    /**
     * This is called from the io-scheduler subscribe below. Its results only land in adCache and
     * adIsSync, which showAd reads later.
     */
    public final void loadAd() {
        // If the fragment is already destroyed, no request is made.
        if (destroyed) return;
        AdManager.showFullscreen(requireActivity(), new AdLoadCallback() {

            @Override
            public void onLoadStart() {
                AdEventHelper.onAdEvent(this);
            }

            @Override
            public void onError(int code, String throwable) {
            }

            @Override
            public void onAdLoaded(AdCacheEntity adCacheEntity) {
                adCache = adCacheEntity;
            }

            @Override
            public void onLoadFinished(boolean isSync) {
                adIsSync = isSync;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_notification_manager, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in releaseResources; receiveNotification gets entries only while
        // registered.
        EventBus.getDefault().register(this);
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_notify_clean_cleaning_show");
        initViews();
    }

    public final void initViews() {
        recyclerView = requireView().findViewById(R.id.recycle_view);
        clearAllButton = requireView().findViewById(R.id.clear_all_button);
        // The button only starts the clean animation. The actual clearing happens in
        // onAnimationEnd, which this fragment receives as the drawable's animator listener.
        clearAllButton.setOnClickListener(v -> {
            AnalyticsLogger.getInstance().logSimpleEvent("notify_clean_cleaning_delete_all_click");
            cleanDrawable.start();
        });
        animationContainer = requireView().findViewById(R.id.anim_container);
        cleanImageView = requireView().findViewById(R.id.clean_img_it);
        cleanDrawable.setImagesAssetsFolder("noti_clean_imgs");
        cleanDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        // The composition loads asynchronously. A repeat count of 0 plays it once at double speed,
        // so each completed run ends in one onAnimationEnd.
        LottieCompositionFactory.fromRawRes(getContext(), R.raw.lottie_clean_thunder).addListener(composition -> {
            timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
            cleanDrawable.setComposition(composition);
            cleanDrawable.setRepeatMode(ValueAnimator.RESTART);
            cleanDrawable.setRepeatCount(0);
            cleanDrawable.setSpeed(2);
        });

        cleanDrawable.addAnimatorListener(this);

        cleanImageView.setImageDrawable(cleanDrawable);
        // Tags the placeholder so the click listener can recognise it.
        headerEntity.setTargetPkgName("ad_dsc");
        adapter = new NotiManagerAdapter(requireContext(), entities);
        recyclerView.setAdapter(adapter);
        UiUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(requireContext()));

        SwipeCallback swipeCallback = new SwipeCallback(this);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);

        adapter.setOnItemClickListener(position -> {
            // Guards against a stale position after the list has shrunk.
            if (position >= entities.size()) {
                return;
            }
            NotiManagerEntity entity = entities.get(position);
            if ("ad_dsc".equalsIgnoreCase(entity.getTargetPkgName())) {
                return;
            }
            boolean removeSelf = false;
            // Only the two special entries react to a tap, and both remove themselves; ordinary
            // notification rows are left unchanged.
            if ("pkg_auto_start".equals(entity.getTargetPkgName())) {
                removeSelf = true;
                showAutoStartDialog();
                openAutoStartSettings();
            } else if ("PKG_OPEN_NOTI_MANAGER".equals(entity.getTargetPkgName())) {
                removeSelf = true;
            }
            if (removeSelf) {
                removeAt(position);
            }
        });

        // Runs on an io thread: it starts the ad load, then emits the service's list object
        // itself. The main-thread observer copies its items into entities.
        Observable.create(new ObservableOnSubscribe<List<NotiManagerEntity>>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<List<NotiManagerEntity>> e) {
                loadAd();
                e.onNext(CleanNotificationListenService.notiEntities);
                // If the fragment was destroyed in the meantime, completion is not signalled.
                if (destroyed) {
                    return;
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<NotiManagerEntity>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        ((NotifyView) requireActivity()).showLoading();
                    }

                    @Override
                    public void onNext(@NonNull List<NotiManagerEntity> list) {
                        if (destroyed) {
                            return;
                        }
                        // An empty list makes the activity refresh instead. Otherwise the
                        // placeholder is inserted at index 1, e.g. [a, b] becomes [a, header, b],
                        // and [a] becomes [a, header].
                        if (list.size() == 0) {
                            ((NotifyView) requireActivity()).refresh();
                        } else {
                            entities.addAll(list);
                            entities.add(1, headerEntity);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        timber.log.Timber.e(e);
                        ((NotifyView) requireActivity()).showError();
                    }

                    @Override
                    public void onComplete() {
                        if (destroyed) {
                            return;
                        }
                        ((NotifyView) requireActivity()).showError();
                    }
                });
    }

    public final void removeAt(int position) {
        if (position == 1) { // ad item
            return;
        } else if (position > 1) {
            // remove ui
            CleanNotificationListenService.notiEntities.remove(position - 1);
            entities.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, entities.size() - position);
        } else {

            // Removing row 0 leaves the placeholder first, so the next item is moved ahead of it,
            // e.g. [a, header, b, c] becomes [b, header, c].
            CleanNotificationListenService.notiEntities.remove(0);
            entities.remove(0);
            if (entities.size() > 1) {
                NotiManagerEntity entity = entities.remove(1);
                entities.add(0, entity);
                adapter.notifyDataSetChanged();
            } else {
                // Here only the placeholder remains.
                adapter.notifyItemRemoved(position);
            }

        }
        EventBus.getDefault().post(new NotiManagerCountEvent(NotiManagerCountEvent.FLAG_DELETE));
        if (entities.isEmpty()) {
            // 最后一条数据被删除
            PrefsHelper.putStringAsync("noti_intercept_datas", null);
            ((NotifyView) requireActivity()).selectAll();
        } else {
            // The saved copy is the whole service list as JSON, rewritten after each removal.
            PrefsHelper.putStringAsync("noti_intercept_datas", JsonUtils.toJson(CleanNotificationListenService.notiEntities));
        }
        // When only the placeholder is left, the end-of-animation path runs directly: everything
        // is cleared and the cached ad may show.
        if (entities.size() == 1) {
            onAnimationEnd(null);
        }
    }

    /**
     * Entries posted on EventBus arrive on the main thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNotification(NotiManagerEntity manager) {
        // 添加到头部
        entities.add(0, manager);

        // First entry: the placeholder is appended after it, and the activity's selection is
        // cleared.
        if (entities.size() == 1) {
            entities.add(headerEntity);
            ((NotifyView) requireActivity()).clearSelection();
            adapter.notifyDataSetChanged();
        } else {
            // 广告项保持在第二位
            NotiManagerEntity previous = entities.remove(1);
            entities.add(2, previous);
            adapter.notifyDataSetChanged();
            // Scrolls by -20 dp, toward the start of the list.
            recyclerView.scrollBy(0, DeviceUtils.dpToPx(requireContext(), -20));
        }

        final int size = entities.size();
        // The list is capped at 100 rows by dropping the last one; only entities is trimmed here,
        // not the service list.
        if (size > 100) {
            entities.remove(size - 1);
            adapter.notifyItemRemoved(size - 1);
        }
    }

    public void showAutoStartDialog() {
        autoStartDrawable.setImagesAssetsFolder("at_start_imgs");
        autoStartDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate delegate = new TextDelegate(autoStartDrawable);
        delegate.setText("not open", getString(R.string.text_auto_start_not_open));
        autoStartDrawable.setTextDelegate(delegate);
        LottieCompositionFactory.
                fromRawRes(requireActivity(), R.raw.lottie_how_open_auto_start)
                .addListener(composition -> {
                    autoStartDrawable.setComposition(composition);
                    autoStartDrawable.setRepeatMode(ValueAnimator.RESTART);
                    autoStartDrawable.setRepeatCount(ValueAnimator.INFINITE);
                    autoStartDrawable.setSpeed(1);
                    autoStartDrawable.start();
                });
        String title = getString(R.string.text_open_auto_start);
        // Both buttons dismiss the dialog and save whether auto-start was granted, true or false;
        // only the confirm button logs the grant event. Touches outside the dialog do not close
        // it.
        autoStartDialog = DialogBuilder.createImageButtonDialog(requireActivity(), title, autoStartDrawable,
                getString(R.string.text_open_permission_finish), v -> {
                    if (autoStartDialog.isShowing()) {
                        autoStartDialog.dismiss();
                        autoStartDialog = null;
                    }
                    PrefsHelper.putBooleanAsync("is_had_autostart_permission", true);
                    AnalyticsLogger.getInstance().logSimpleEvent("autostart_grant");
                }, getString(R.string.text_people_cancel), v -> {
                    if (autoStartDialog.isShowing()) {
                        autoStartDialog.dismiss();
                        autoStartDialog = null;
                    }
                    PrefsHelper.putBooleanAsync("is_had_autostart_permission", false);
                });
        autoStartDialog.setCanceledOnTouchOutside(false);
        autoStartDialog.show();
    }

    public final void showAd() {
        // The cached ad shows only if the fragment is alive and attached, the activity reports all
        // items checked, and a load has filled adCache. adIsSync is passed through from that load.
        if (destroyed) return;
        if (getActivity() != null) {
            if (((NotifyView) requireActivity()).isAllChecked()) {
                // 显示广告
                if (adCache != null) {
                    AdManager.showCachedFullscreen(requireActivity(), adCache, adShowListener, adIsSync);
                }
            }
        }

    }

    public void openAutoStartSettings() {
        AutoStartSettings.getInstance(requireActivity()).openBrandAutoStart();
    }

    @Override
    public void releaseResources() {
        // Undoes the registration from onViewCreated and stops either animation if it is still
        // running.
        EventBus.getDefault().unregister(this);
        if (cleanDrawable.isRunning()) {
            cleanDrawable.stop();
        }
        if (autoStartDrawable.isRunning()) {
            autoStartDrawable.stop();
        }
    }

    @Override
    public boolean isSwipeable(int position) {
        // The placeholder row at index 1 cannot be swiped; every other row goes through removeAt.
        return position != 1;
    }

    @Override
    public void onItemSwiped(int position) {
        removeAt(position);
    }

    @Override
    public void onMove(int position, int toPosition) {}

    @Override
    public void onAnimationStart(Animator animation) {
        // The overlay container is visible only while the clean animation plays.
        animationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears both lists and the saved copy, hides the overlay, notifies the activity, and
        // tries the cached ad. removeAt also calls this directly with null, so the animation
        // argument must not be used.
        entities.clear();
        CleanNotificationListenService.notiEntities.clear();
        PrefsHelper.putStringAsync("noti_intercept_datas", null);
        adapter.notifyDataSetChanged();
        animationContainer.setVisibility(View.GONE);
        EventBus.getDefault().post(new NotiManagerCountEvent(NotiManagerCountEvent.FLAG_DELETE));
        ((NotifyView) requireActivity()).selectAll();
        showAd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
