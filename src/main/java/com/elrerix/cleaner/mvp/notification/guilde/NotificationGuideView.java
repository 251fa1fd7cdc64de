/*
 * Renders the notification-cleaning guide: a looping Lottie animation in an image view, plus a
 * button whose clicks are forwarded to a listener set from outside. initView builds the drawable
 * and replaces one animated text layer with a localized string. Playback starts only after the raw
 * composition finishes loading asynchronously. The presenter is a plain BasePresenter bound to
 * this view, and each initView call logs an analytics event.
 */
package com.elrerix.cleaner.mvp.notification.guilde;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.TextDelegate;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.mvp.BaseMvpRelativeLayout;
import com.elrerix.cleaner.widget.TransableTextView;

import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import analytics.AnalyticsLogger;
import app.util.FontDelegateHolder;

public class NotificationGuideView extends BaseMvpRelativeLayout<NotificationGuideView.GuidePresenter> implements Marker {

    public ImageView mImageView;
    public TransableTextView button;
    public OnClickListener clickListener;

    public NotificationGuideView(Context context) {
        super(context);
        // Only this constructor calls ensureParamsInitialized; the XML-inflation constructors
        // below pass straight to the superclass.
        ensureParamsInitialized();
    }


    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.layout_notification_guide, this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        mImageView = view.findViewById(R.id.image);
        button = view.findViewById(R.id.button);
        LottieDrawable lottieDrawable = new LottieDrawable();
        lottieDrawable.setImagesAssetsFolder("noti_guild_imgs");
        lottieDrawable.setFontAssetDelegate(FontDelegateHolder.getInstance().getDelegate());
        TextDelegate delegate = new TextDelegate(lottieDrawable);
        // Replaces the animation text whose source value equals this key with the localized
        // string, so the key must match the text stored in the raw animation exactly.
        delegate.setText("垃圾通知：", getContext().getString(R.string.text_clean_guild_thunder));
        lottieDrawable.setTextDelegate(delegate);
        LottieCompositionFactory.
                fromRawRes(getContext(), R.raw.lottie_clean_guild)
                .addListener(composition -> {
                    timber.log.Timber.i("LottieTask.result thread is %s", Thread.currentThread().getName());
                    lottieDrawable.setComposition(composition);
                    lottieDrawable.setRepeatMode(ValueAnimator.RESTART);
                    lottieDrawable.setRepeatCount(ValueAnimator.INFINITE);
                    lottieDrawable.setSpeed(1);
                    lottieDrawable.start();
                });

        // The drawable is attached at once and shows nothing until the listener above supplies a
        // composition.
        mImageView.setImageDrawable(lottieDrawable);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setClickListener is called are ignored.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }


            }
        });
        AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_notify_clean_gif_show");
    }

    @Override
    public GuidePresenter createPresenter() {
        return new GuidePresenter(this);
    }


    public static class GuidePresenter extends BasePresenter<NotificationGuideView> {

        public GuidePresenter(NotificationGuideView view) {
            super(view);
        }
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public NotificationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
