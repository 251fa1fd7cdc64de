/*
 * Runs the deletion of the selected items while a one-shot cleaning animation plays, then asks the
 * host activity to open the result screen. onViewCreated calls loadEntityData, which reads the
 * selected size from the arguments and subscribes to the scanner's deleteSelected with the shared
 * groups. The two completions race: onNext sets dataLoaded and onAnimationEnd sets animationEnded,
 * and whichever runs second finds the other flag set and calls updateTotalSize. A deletion error
 * skips the wait and goes straight to the result. The back key is swallowed while this screen is
 * shown.
 */
package com.elrerix.cleaner.mvp.selmevio.cleaning;

import android.animation.Animator;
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
import com.elrerix.cleaner.entity.SelmeVioEntityGroup;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.selmevio.SelmeVioDetailView;
import app.selmevio.SelmeVioScanner;
import app.util.FileSizeUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeelCleanIngFragment
    extends BaseFragment
    implements Animator.AnimatorListener
{
    public ImageView iconView;
    public TextView sizeText;
    public TextView unitText;
    public TextView statusText;
    /**
     * Created up front so iconView can show it before the composition finishes loading; this
     * fragment registers itself as its animator listener.
     */
    public final LottieDrawable animationDrawable = new LottieDrawable();
    public long selectedSize;
    // The result screen opens only once both the animation and the deletion have finished
    public AtomicBoolean animationEnded = new AtomicBoolean(false);
    /**
     * Set by onNext once deleteSelected emits.
     */
    public AtomicBoolean dataLoaded = new AtomicBoolean(false);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_selmevio_cleaning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadEntityData();
    }

    @Override
    public boolean handleBackPressed()
    {
        // Reports back as handled without doing anything.
        return true;
    }

    @Override
    public boolean onKeyIntercept(int keyCode, KeyEvent event)
    {
        // Back key presses are consumed here; other keys fall through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyIntercept(keyCode, event);
    }

    public final void loadEntityData()
    {
        iconView = requireView().findViewById(R.id.ivIcon);
        sizeText = requireView().findViewById(R.id.tvSize);
        unitText = requireView().findViewById(R.id.tvUnit);
        statusText = requireView().findViewById(R.id.tvTitle);

        if (getArguments() != null) {
            // Without arguments, selectedSize stays 0.
            selectedSize = getArguments().getLong("selectedSize");
        }
        // The host must implement SelmeVioDetailView, or this cast throws.
        final SelmeVioDetailView selmeVioDetailView = (SelmeVioDetailView) requireActivity();
        SelmeVioScanner.getInstance()
            .deleteSelected(selmeVioDetailView.getGroups(), new Observer<List<SelmeVioEntityGroup>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d)
                {
                    // The subscription joins the fragment's disposables.
                    disposables.add(d);
                    // Index 0 holds the number and index 1 the unit, shown in separate views.
                    String[] array = FileSizeUtils.formatFileSizeParts(selectedSize);
                    sizeText.setText(array[0]);
                    unitText.setText(array[1]);
                    statusText.setText(getString(R.string.cleaning));

                    animationDrawable.addAnimatorListener(DeelCleanIngFragment.this);
                    // The composition loads asynchronously; the drawable is attached to iconView
                    // right away but starts playing only once this listener sets the composition.
                    LottieCompositionFactory.fromRawRes(getContext(), R.raw.deep_cleaning).addListener(composition -> {

                        animationDrawable.setComposition(composition);
                        animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                        // A repeat count of 0 plays the animation once, so onAnimationEnd fires
                        // after a single run at 1.2 times speed.
                        animationDrawable.setRepeatCount(0);
                        animationDrawable.setSpeed(1.2f);
                        animationDrawable.start();
                    });
                    iconView.setImageDrawable(DeelCleanIngFragment.this.animationDrawable);
                }

                @Override
                public void onNext(@NonNull List<SelmeVioEntityGroup> longLongPair)
                {
                    // destroyed is checked before touching the activity, because the deletion can
                    // finish after the fragment is gone.
                    if (destroyed) {
                        return;
                    }
                    dataLoaded.set(true);
                    // If the animation is still running, nothing more happens here and
                    // onAnimationEnd opens the result later.
                    if (animationEnded.get()) {
                        if (destroyed) {
                            return;
                        }
                        ((SelmeVioDetailView) requireActivity()).updateTotalSize(selectedSize);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e)
                {
                    // A failed deletion still moves to the result screen with the selected size,
                    // without waiting for the animation.
                    timber.log.Timber.e(e);
                    if (destroyed) {
                        return;
                    }
                    ((SelmeVioDetailView) requireActivity()).updateTotalSize(selectedSize);
                }

                @Override
                public void onComplete()
                {
                }
            });
    }

    @Override
    public void releaseResources()
    {
        // Stops the animation if it is still running when resources are released.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void onAnimationStart(Animator animator)
    {

    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Mirror of onNext: if the deletion already emitted, the result opens now; otherwise
        // onNext opens it.
        animationEnded.set(true);
        if (dataLoaded.get()) {
            if (destroyed) {
                return;
            }
            ((SelmeVioDetailView) requireActivity()).updateTotalSize(selectedSize);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {

    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {

    }
}
