/*
 * Deletes every selected garbage entry and plays a shredder animation, then records usage
 * statistics and moves the host activity on to the result page. The Observable's subscribe body
 * walks VersionUpdater.garbageGroups, starts CleanStateResetter, waits 3200 ms, and emits a single
 * item unless the page was destroyed. The observer fills the size views and starts the animation
 * in onSubscribe. In onNext it updates the preference counters and calls showCleanResult. The back
 * key is swallowed for the whole time the page is shown.
 */
package com.elrerix.cleaner.mvp.clean.cleaning;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.entity.GarbageEntity;
import com.elrerix.cleaner.entity.GarbageEntityGroup;
import com.elrerix.cleaner.entity.eventbus.ResidentNotificationEvent;
import com.elrerix.cleaner.mvp.main.HomeFragment;

import java.io.File;

import app.guide.GuideCallback;
import app.cleaner.garbage.reset.CleanStateResetter;
import app.util.FileSizeUtils;
import app.util.FileUtils2;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.ThreadUtils;
import app.util.TimeFormatUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理中页面: 删除选中的垃圾并播放清理动画
 */
public class GarbageCleaningFragment extends BaseFragment {

    public ImageView iconView;          //清理动画
    public TextView sizeText;           //大小
    public TextView unitText;           //单位
    public TextView statusText;         //状态的显示
    public long selectedSize;           //选中的垃圾大小
    /**
     * Final and created with the fragment. initViews attaches it to iconView, and releaseResources
     * stops it if it is still running.
     */
    public final LottieDrawable lottieDrawable = new LottieDrawable();

    @Override
    public void releaseResources() {
        if (lottieDrawable != null && lottieDrawable.isRunning()) {
            lottieDrawable.stop();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clean_cleaning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public boolean onKeyIntercept(final int keyCode, final KeyEvent event) {
        // Back is consumed and nothing else happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyIntercept(keyCode, event);
    }

    /**
     * 清理过程中屏蔽返回键
     */
    @Override
    public boolean handleBackPressed() {
        // Returning true without acting means neither the back key nor a caller can interrupt a
        // cleaning run that has started.
        return true;
    }

    public final void initViews() {
        iconView = requireView().findViewById(R.id.dft_icon);
        sizeText = requireView().findViewById(R.id.size_text);
        unitText = requireView().findViewById(R.id.unit_text);
        statusText = requireView().findViewById(R.id.clean_status_text);

        // Set by GarbageCleanActivity.startCleaning before this page is shown.
        selectedSize = getArguments().getLong("selectedSize");
        // CleanCallback is anonymous here, so the `this` passed to CleanStateResetter below is
        // this callback, not the fragment.
        Observable.create(new CleanCallback() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Object> emitter) {
                        try {
                            for (GarbageEntityGroup group : VersionUpdater.garbageGroups) {
                                timber.log.Timber.d("group--%s", getString(group.nameResId));
                                // The whole temporary-files group is skipped, even for entries
                                // that are selected.
                                if (group.nameResId == R.string.temp_garbage_files) {
                                    continue;
                                }
                                for (GarbageEntity entity : group.list) {
                                    if (entity.selected) {
                                        // A non-empty path deletes that single path recursively.
                                        // Otherwise every path in pathList is deleted, except for
                                        // entries named as empty folders, which are left alone.
                                        if (!entity.path.isEmpty()) {
                                            FileUtils2.deleteRecursively(new File(entity.path).getAbsolutePath());
                                        } else {
                                            if (entity.resName == R.string.str_empty_folder) {
                                                //清理时不处理空文件夹
                                                continue;
                                            }
                                            for (String path : entity.pathList) {
                                                FileUtils2.deleteRecursively(new File(path).getAbsolutePath());
                                            }
                                        }
                                    }
                                }
                            }

                            timber.log.Timber.d("over--delete...");
                            // The resetter runs through ThreadUtils.execute, and the sleep is not
                            // held up waiting for it.
                            ThreadUtils.execute(new CleanStateResetter(this));
                            // The page stays on screen for 3200 ms after deletion finishes, so the
                            // animation is seen even when deletion is fast.
                            Thread.sleep(4000 - 800);
                            timber.log.Timber.d("sleep--over...");
                        } catch (Exception e) {
                            // An exception stops the remaining deletions and skips the wait. The
                            // emission below still runs, so the flow always moves on to the result
                            // page unless the page was destroyed.
                            timber.log.Timber.e(e);
                        }
                        timber.log.Timber.d("isDestroyed..." + destroyed);
                        // When destroyed is set, nothing is emitted, so onNext and the statistics
                        // updates never run.
                        if (!destroyed) {//界面已销毁时不再回调
                            emitter.onNext(1);
                            emitter.onComplete();
                        }
                    }
                }
        ).compose(RxUtils.singleComputeToMain())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The subscription is added to disposables before any view is touched.
                        disposables.add(d);
                        // The displayed size comes from VersionUpdater.selectedSize(), not from
                        // the selectedSize argument. Number and unit go to separate views.
                        String[] sizeParts = FileSizeUtils.formatFileSizeParts(VersionUpdater.selectedSize());
                        sizeText.setText(sizeParts[0]);
                        unitText.setText(sizeParts[1]);
                        statusText.setText(getString(R.string.clean_cleaning_now));

                        // The composition loads asynchronously. The listener plays it once (repeat
                        // count 0) at half speed.
                        LottieCompositionFactory
                                .fromRawRes(getContext(), R.raw.shredder_animation)
                                .addListener(composition -> {
                                    timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
                                    lottieDrawable.setComposition(composition);
                                    lottieDrawable.setRepeatMode(LottieDrawable.RESTART);
                                    lottieDrawable.setRepeatCount(0);
                                    lottieDrawable.setSpeed(0.5f);
                                    lottieDrawable.start();
                                });
                        // The drawable is attached right away. It shows content only once the
                        // listener has set the composition.
                        iconView.setImageDrawable(lottieDrawable);
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Checked again because the page can be destroyed between emission and
                        // delivery.
                        if(destroyed){
                            return;
                        }
                        // Stays 0 if a preference read throws before the assignment. In that case
                        // the result page shows the no-result message.
                        long cleanedSize = 0;
                        try {
                            int count = PrefsHelper.getInt3("total_clean_count");
                            long size = PrefsHelper.getLong3("total_clean_size");
                            // The recorded size is the selectedSize argument, not the
                            // VersionUpdater value shown on screen.
                            cleanedSize = selectedSize;

                            // The lifetime total size is written synchronously, while the count is
                            // written asynchronously.
                            PrefsHelper.putLongSync("total_clean_size", size + cleanedSize);
                            PrefsHelper.putIntAsync("total_clean_count", count + 1);

                            // Today's totals restart from this run unless the last clean was
                            // today. For example, previous values of 2 cleans and 100 MB plus a 50
                            // MB run give 3 and 150 MB. After a clean yesterday they give 1 and 50
                            // MB.
                            int todayCleanCount = 1;
                            long todayCleanSize = cleanedSize;
                            // Read before "garbage_clean_last_used" is overwritten below.
                            // Reversing the two steps would make isToday always true.
                            long lastUsed = PrefsHelper.getLong2("garbage_clean_last_used", 0L);
                            if (TimeFormatUtils.isToday(lastUsed)) {
                                todayCleanCount = PrefsHelper.getInt3("today_total_clean_count") + 1;
                                todayCleanSize = PrefsHelper.getLong3("today_total_clean_size") + cleanedSize;
                            }
                            PrefsHelper.putIntAsync("today_total_clean_count", todayCleanCount);
                            PrefsHelper.putLongAsync("today_total_clean_size", todayCleanSize);

                            //每日清理奖牌
                            int medals = PrefsHelper.getInt2("daily_medal", 0);
                            // Bit 4 of "daily_medal" is set, and the other bits are kept.
                            PrefsHelper.putIntAsync("daily_medal", medals | 4);

                            PrefsHelper.increaseMedalKingTimes();
                            PrefsHelper.putLongSync("garbage_clean_last_used", System.currentTimeMillis());
                            // Posts the clean flag with a value of 0L so subscribers to
                            // ResidentNotificationEvent can react.
                            EventBus.getDefault().post(new ResidentNotificationEvent(ResidentNotificationEvent.FLAG_CLEAN, 0L));

                            int count1 = PrefsHelper.getInt2("func_use_count", 0);
                            PrefsHelper.putIntAsync("func_use_count", count1 + 1);

                        } catch (Exception e) {

                        }
                        // Set even when the statistics block failed, so the result page is always
                        // shown once onNext gets this far.
                        HomeFragment.garbageCleaned = true;
                        ((GuideCallback)requireActivity()).showCleanResult(cleanedSize);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Adds nothing to ObservableOnSubscribe. It only gives the subscribe body above a named type.
     */
    public interface CleanCallback extends ObservableOnSubscribe<Object> {
    }
}
