/*
 * Shows an accessibility guide screen made of one looping Lottie animation whose text is replaced
 * with localized strings. initViews asks AutoStartSettings which of five layouts applies, testing
 * them in a fixed order and falling back to the titled guide when none matches. Each show method
 * sets up the shared animationDrawable with its image folder, font delegate and text replacements.
 * It attaches the drawable to iconView at once and starts it looping when the raw animation
 * finishes loading. The back button and the back, home and menu keys all finish the screen with a
 * slide-down transition, and destroying the screen cancels the animation.
 */
package com.elrerix.cleaner.mvp.savingbattery;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

import app.util.AutoStartSettings;
import app.util.FontDelegateHolder;

public class AccessbilityGuildActivity extends NoStatusBarActivity {
    public ImageView iconView;
    public TransableTextView backButton;
    /**
     * One drawable is shared by all guide layouts; it is created with the activity, so the show
     * methods and onDestroy work on the same instance.
     */
    public LottieDrawable animationDrawable = new LottieDrawable();

    public final void initViews() {
        iconView = findViewById(R.id.image_view);
        backButton = findViewById(R.id.back);
        // The first matching check wins, so a device that matches several layouts gets the
        // earliest one in this chain.
        if (AutoStartSettings.getInstance(this).matchesOpenGuide()) {
            showOpenGuide();
        } else if (AutoStartSettings.getInstance(this).matchesTitledOpenGuide()) {
            showTitledOpenGuide();
        } else if (AutoStartSettings.getInstance(this).matchesTextOnlyGuide()) {
            showTextOnlyGuide();
        } else if (AutoStartSettings.getInstance(this).matchesAltTextOnlyGuide()) {
            showTextOnlyGuideAlt();
        } else {
            showTitledGuide();
        }
        backButton.setOnClickListener(view -> onBackPressed());
    }

    public final void showTitledOpenGuide() {
        // Images the animation refers to are read from this assets folder, and its text uses fonts
        // supplied by the shared delegate.
        animationDrawable.setImagesAssetsFolder("accessibility_imgs");
        animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        // Each key is text inside the animation that is replaced by a localized string; this
        // layout fills the open, not-open, title and body texts.
        TextDelegate textDelegate = new TextDelegate(animationDrawable);
        textDelegate.setText("open", getString(R.string.rate_step1_bt));
        textDelegate.setText("notopen", getString(R.string.features_opened_text));
        textDelegate.setText("title", getString(R.string.accessibility_title));
        textDelegate.setText("text", getString(R.string.accessibility_text));
        animationDrawable.setTextDelegate(textDelegate);
        // Loading is asynchronous, so the drawable set on iconView below shows nothing until the
        // listener supplies the composition; from then on it restarts from the beginning forever
        // at normal speed.
        LottieCompositionFactory.fromRawRes(this, R.raw.ic_accessibility_guide_open_title).addListener(
                composition -> {
                    animationDrawable.setComposition(composition);
                    animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animationDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animationDrawable.setSpeed(1f);
                    animationDrawable.start();
                });
        iconView.setImageDrawable(animationDrawable);
    }

    /**
     * Same setup as the titled open guide, but without the open and not-open texts and with a
     * different title string.
     */
    public final void showTitledGuide() {
        animationDrawable.setImagesAssetsFolder("accessibility_imgs");
        animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate textDelegate = new TextDelegate(animationDrawable);
        textDelegate.setText("title", getString(R.string.accessibility_text_title));
        textDelegate.setText("text", getString(R.string.accessibility_text));
        animationDrawable.setTextDelegate(textDelegate);
        LottieCompositionFactory.fromRawRes(this, R.raw.ic_accessibility_guide_title).addListener(
                composition -> {
                    animationDrawable.setComposition(composition);
                    animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animationDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animationDrawable.setSpeed(1f);
                    animationDrawable.start();
                });
        iconView.setImageDrawable(animationDrawable);
    }

    /**
     * Fills only the body text and loads the plain guide animation.
     */
    public final void showTextOnlyGuide() {
        animationDrawable.setImagesAssetsFolder("accessibility_imgs");
        animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate textDelegate1 = new TextDelegate(animationDrawable);
        textDelegate1.setText("text", getString(R.string.accessibility_text));
        animationDrawable.setTextDelegate(textDelegate1);
        LottieCompositionFactory.fromRawRes(this, R.raw.ic_accessibility_guide).addListener(
                composition -> {
                    animationDrawable.setComposition(composition);
                    animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animationDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animationDrawable.setSpeed(1f);
                    animationDrawable.start();
                });
        iconView.setImageDrawable(animationDrawable);
    }

    /**
     * Uses the open and not-open labels without a title; its open label comes from a different
     * string than the titled variant's.
     */
    public final void showOpenGuide() {
        animationDrawable.setImagesAssetsFolder("accessibility_imgs");
        animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate textDelegate1 = new TextDelegate(animationDrawable);
        textDelegate1.setText("open", getString(R.string.accessibility_open));
        textDelegate1.setText("notopen", getString(R.string.features_opened_text));
        textDelegate1.setText("text", getString(R.string.accessibility_text));

        animationDrawable.setTextDelegate(textDelegate1);
        LottieCompositionFactory.fromRawRes(this, R.raw.ic_accessibility_guide_open).addListener(
                composition -> {
                    animationDrawable.setComposition(composition);
                    animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animationDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animationDrawable.setSpeed(1f);
                    animationDrawable.start();
                });
        iconView.setImageDrawable(animationDrawable);
    }

    /**
     * Same text as showTextOnlyGuide, but loads a different animation resource.
     */
    public final void showTextOnlyGuideAlt() {
        animationDrawable.setImagesAssetsFolder("accessibility_imgs");
        animationDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate textDelegate1 = new TextDelegate(animationDrawable);
        textDelegate1.setText("text", getString(R.string.accessibility_text));
        animationDrawable.setTextDelegate(textDelegate1);
        LottieCompositionFactory.fromRawRes(this, R.raw.ic_accessibility_guide_alt).addListener(
                composition -> {
                    animationDrawable.setComposition(composition);
                    animationDrawable.setRepeatMode(LottieDrawable.RESTART);
                    animationDrawable.setRepeatCount(LottieDrawable.INFINITE);
                    animationDrawable.setSpeed(1f);
                    animationDrawable.start();
                });
        iconView.setImageDrawable(animationDrawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_guide);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Stops the animation before the activity goes away, since it is set to repeat forever.
        animationDrawable.cancelAnimation();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including from the back button and the handled keys, so the
        // screen always leaves with the slide-down animation.
        overridePendingTransition(com.apps.utils.R.anim.ga_translucent, com.apps.utils.R.anim.ga_anim_controller_down);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and menu are handled like back and consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
