/*
 * Shows a result screen with a back button, a rate button and a one-shot Lottie animation, and
 * logs an analytics event once its view exists. onViewCreated wires everything through initViews,
 * which also marks the user as a target user if that flag is not already set. The rate button
 * opens the rating flow, clears that flag and logs a click. The back button and the back key both
 * end in handleBackPressed, which asks the host activity, cast to FinishCallback, to refresh.
 */
package com.elrerix.cleaner.mvp.mainfunc.finish;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.base.BaseFragment;
import com.elrerix.cleaner.widget.TransableImageView;
import com.elrerix.cleaner.widget.TransableTextView;

import analytics.AnalyticsLogger;
import app.finish.FinishCallback;
import app.util.VersionUpdater;
import app.util.PrefsHelper;
import app.util.StatusBarUtil;

public class FuncGoodFragment extends BaseFragment {

    public final LottieDrawable animationDrawable = new LottieDrawable();
    public TransableImageView backButton;
    public TransableTextView commitButton;
    public ImageView illustrationView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_func_good, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_rating_func_good");
    }

    /**
     * Always consumes the back action. The host from requireActivity() must implement
     * FinishCallback, otherwise the cast throws ClassCastException.
     */
    @Override
    public boolean handleBackPressed() {
        ((FinishCallback) requireActivity()).refresh();
        return true;
    }

    /**
     * Only the back key is routed to handleBackPressed and reported as handled; every other key
     * returns false.
     */
    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void releaseResources() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Needs the fragment's view, so it must run from onViewCreated or later, since requireView()
     * throws IllegalStateException before that.
     */
    public final void initViews() {
        backButton = requireView().findViewById(R.id.common_back_btn);
        StatusBarUtil.setStatusBarPadding(requireActivity(), 0, backButton);
        backButton.setOnClickListener(v -> handleBackPressed());

        commitButton = requireView().findViewById(R.id.fragment_good_commit_btn);
        commitButton.setOnClickListener(v -> {
            VersionUpdater.rateApp(requireActivity());
            PrefsHelper.putBooleanAsync("is_target_user", false);
            AnalyticsLogger.getInstance().logSimpleEvent("rating_func_good_commit_click");
        });

        illustrationView = requireView().findViewById(R.id.fragment_good_illustration);
        // The composition loads asynchronously from the raw resource. The drawable is attached to
        // the view straight away and only gets its composition, and starts, when the listener
        // fires.
        LottieTask<LottieComposition> lottieTaskLocal = LottieCompositionFactory.fromRawRes(requireActivity(),
                R.raw.all_good);
        lottieTaskLocal.addListener(composition -> {
            timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
            animationDrawable.setComposition(composition);
            animationDrawable.setRepeatMode(LottieDrawable.RESTART);
            animationDrawable.setRepeatCount(0);//播放次数，0为一次
            animationDrawable.setSpeed(1.0f);//播放速度
            animationDrawable.start();
        });
        illustrationView.setImageDrawable(animationDrawable);

        // Runs on every view creation, so the flag is true again after the screen reopens, even if
        // a commit click had set it to false.
        if (!PrefsHelper.getBoolean("is_target_user", false))
            PrefsHelper.putBooleanAsync("is_target_user", true);
    }
}
