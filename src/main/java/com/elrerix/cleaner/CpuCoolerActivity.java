/*
 * Runs a timed CPU-cooling screen in two Rx stages that share one Lottie drawable. onCreate binds
 * the views and calls showLoading, which counts 0 to 99 on screen over a looping animation. When
 * that count ends, with or without error, runCoolingAnimation steps the displayed temperature down
 * three times over about four and a half seconds. On completion the usage counters in PrefsHelper
 * are updated unless the inherited eventSign is "new_guide", and finishCoolingFlow shows the done
 * state. Both stages register their subscription with addDisposable and skip UI work once the
 * inherited destroyed flag is set.
 */
package com.elrerix.cleaner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.elrerix.cleaner.mvp.main.HomeFragment;
import com.elrerix.cleaner.mvp.mainfunc.FuncFinishActivity;
import com.elrerix.cleaner.util.BatteryStateUtil;

import java.util.concurrent.TimeUnit;

import app.cleaner.listener.AppConstants;
import analytics.AnalyticsLogger;
import app.util.PrefsHelper;
import app.util.RxUtils;
import app.util.StatusBarUtil;
import app.util.TimeFormatUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CpuCoolerActivity extends NoStatusBarActivity {

    public ViewGroup layoutRoot;

    public TitleView titleView;
    public BubbleView bubbleView;
    public ImageView scanIcon, statusImage;
    public TextView percentText, unitText, statusText;

    /**
     * One drawable serves both stages: it gets the loading composition first, then the cooling
     * composition, and it is stopped in runCoolingAnimation and finishCoolingFlow.
     */
    public final LottieDrawable animDrawable = new LottieDrawable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpu_cooler_activity_layout);
        layoutRoot = findViewById(R.id.layout);
        bubbleView = findViewById(R.id.bubble_view);
        // The bubble's action text stays hidden on this screen; the bubble itself only appears
        // again in finishCoolingFlow.
        bubbleView.actionText.setVisibility(View.GONE);
        titleView = findViewById(R.id.title_view);
        titleView.titleText.setText(getString(R.string.cooling_cpu));
        StatusBarUtil.applyTranslucentStatusBar(this, 0, titleView);
        scanIcon = findViewById(R.id.image_scan);
        statusImage = findViewById(R.id.image_status);
        percentText = findViewById(R.id.percent);
        unitText = findViewById(R.id.unit);
        statusText = findViewById(R.id.status);

        titleView.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the back arrow through onBackPressed means it is logged as an
                // interrupted scan as well.
                onBackPressed();
            }
        });

        showLoading();
    }

    public final void showLoading() {
        // interval(0, 20 ms) emits 0, 1, 2, … starting at once, and take(100) stops after 99, so
        // the counter runs for about 100 × 20 ms = 2 seconds before onComplete.
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .take(100)
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The disposable is registered before the destroyed check, so it is
                        // tracked even when the UI setup is skipped.
                        addDisposable(d);
                        if (destroyed) return;
                        bubbleView.setVisibility(View.GONE);
                        statusText.setText(getString(R.string.optimizing_please_wait));
                        // The composition loads asynchronously: the drawable is attached to
                        // scanIcon at once, and it starts looping at normal speed only when the
                        // listener receives the composition.
                        LottieCompositionFactory.fromRawRes(CpuCoolerActivity.this, R.raw.cpu_boost_loading_lottie)
                                .addListener(composition -> {
                                    timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
                                    animDrawable.setComposition(composition);
                                    animDrawable.setRepeatMode(LottieDrawable.RESTART);
                                    animDrawable.setRepeatCount(LottieDrawable.INFINITE);
                                    animDrawable.setSpeed(1.f);
                                    animDrawable.start();
                                });
                        scanIcon.setImageDrawable(animDrawable);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (destroyed) return;
                        // The raw tick value is shown, so the text runs from 0% to 99% and never
                        // reaches 100.
                        percentText.setText(String.valueOf(aLong));
                        unitText.setText("%");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (destroyed) return;
                        // Both error and completion lead to the cooling stage, so a failed counter
                        // still moves on.
                        runCoolingAnimation();
                    }

                    @Override
                    public void onComplete() {
                        if (destroyed) return;
                        runCoolingAnimation();
                    }
                });
    }

    public final void runCoolingAnimation() {
        // The emitter blocks in Thread.sleep between values: offset 0 at once, a middle offset
        // after 1.5 s, the final offset after 2 s more, then a 1 s pause before completion, about
        // 4.5 s in all.
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Float> emitter) {
                try {
                    emitter.onNext(0.f);
                    Thread.sleep(1500);
                    // Offsets are 1.5 and 3 in Fahrenheit mode and 0.5 and 1.0 otherwise, so the
                    // displayed drop is larger in Fahrenheit.
                    emitter.onNext(BatteryStateUtil.fahrenheit.get() ? 1.5f : 0.5f);
                    Thread.sleep(2000);
                    emitter.onNext(BatteryStateUtil.fahrenheit.get() ? 3.f : 1.0f);
                    Thread.sleep(1000);
                    System.gc();
                } catch (Exception e) {
                    timber.log.Timber.e(e);
                    if (!destroyed) emitter.onError(e);
                } finally {
                    // After onError this still calls onComplete; a create emitter in RxJava
                    // ignores a second terminal event, so the observer receives only one of them.
                    if (!destroyed) emitter.onComplete();
                }
            }
        }).compose(RxUtils.applySchedulers())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        addDisposable(d);
                        if (destroyed) return;
                        statusText.setText(getString(R.string.cooling_down));
                        // The loading animation is stopped and detached from scanIcon before the
                        // same drawable takes the cooling composition and moves to statusImage.
                        animDrawable.stop();
                        scanIcon.setImageDrawable(null);
                        scanIcon.setVisibility(View.GONE);
                        LottieCompositionFactory.fromRawRes(CpuCoolerActivity.this, R.raw.cooling_lottie)
                                .addListener(composition -> {
                                    animDrawable.setComposition(composition);
                                    animDrawable.setRepeatMode(LottieDrawable.RESTART);
                                    animDrawable.setRepeatCount(LottieDrawable.INFINITE);
                                    animDrawable.setSpeed(0.5f);
                                    animDrawable.start();
                                });
                        statusImage.setImageDrawable(animDrawable);
                        statusImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(@NonNull Float aFloat) {
                        if (destroyed) return;
                        // The shown value is the current reading plus 1 minus the offset; with a
                        // reading of 40 outside Fahrenheit mode it reads 41, then 40.5, then 40,
                        // formatted by decimalFormat.
                        percentText.setText(BatteryStateUtil.decimalFormat.format(BatteryStateUtil.getTemperature(true) + 1 - aFloat));
                        unitText.setText(BatteryStateUtil.getTempUnit());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (destroyed) return;
                        // A "new_guide" run only zeroes the last-used time and skips every
                        // counter, the medal bit and the HomeFragment flag.
                        if ("new_guide".equals(eventSign)) {
                            PrefsHelper.putLongSync("cpu_cooler_last_used", 0L);
                        } else {
                            PrefsHelper.putIntAsync("cpu_cooler_used_count", PrefsHelper.getInt("cpu_cooler_used_count") + 1);
                            // This has to read cpu_cooler_last_used before it is overwritten
                            // below: an earlier use today adds 1 to the daily count, otherwise the
                            // count restarts at 1.
                            if (TimeFormatUtils.isToday(PrefsHelper.getLong("cpu_cooler_last_used"))) {
                                PrefsHelper.putIntAsync("cpu_cooler_used_count_today", PrefsHelper.getInt("cpu_cooler_used_count_today") + 1);
                            } else {
                                PrefsHelper.putIntAsync("cpu_cooler_used_count_today", 1);
                            }
                            PrefsHelper.putLongSync("cpu_cooler_last_used", System.currentTimeMillis());
                            // OR-ing with 1 sets the lowest bit of daily_medal and keeps the other
                            // bits, so repeating it the same day changes nothing.
                            PrefsHelper.putIntAsync("daily_medal", PrefsHelper.getIntOrDefault("daily_medal", 0) | 1);
                            PrefsHelper.increaseMedalKingTimes();
                            PrefsHelper.putIntAsync("func_use_count", PrefsHelper.getIntOrDefault("func_use_count", 0) + 1);
                            HomeFragment.cpuCooled = true;
                        }
                        finishCoolingFlow();
                    }
                });
    }

    /**
     * Stops and hides both animations, shows the bubble with its tick and hides the percent and
     * unit texts. A "new_guide" run then just closes; any other run opens FuncFinishActivity for
     * the COOLING feature with an empty string as its last argument.
     */
    public final void finishCoolingFlow() {
        animDrawable.stop();
        scanIcon.setVisibility(View.GONE);
        bubbleView.setVisibility(View.VISIBLE);
        bubbleView.setTickVisible(true);
        statusText.setText(getString(R.string.cooling_down_done));
        percentText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        statusImage.setImageDrawable(null);
        if ("new_guide".equals(eventSign)) {
            finish();
        } else {
            FuncFinishActivity.launch(getActivityContext(), CpuCoolerActivity.this, AppConstants.FeatureType.COOLING, "");
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_cooling_scanning_interrupted");
        finish();
    }
}
