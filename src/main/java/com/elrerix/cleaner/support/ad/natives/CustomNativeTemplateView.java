/*
 * Base frame layout that fetches one native ad through AdManager and renders it with the SDK of
 * the matching network. loadAd shows an entity returned synchronously at once, and any entity
 * delivered later through onAdLoaded. Both paths end in showAd, which skips a null or already-used
 * entity or a destroyed view, stores the entity, dispatches on its company to the Pangle,
 * Facebook, AppLovin or AdMob binder, and marks it used. Subclasses supply the layout, assign the
 * four per-network containers and render Facebook and Pangle ads themselves. onDestroy sets
 * destroyed so that later callbacks do nothing, then releases the current ad.
 */
package com.elrerix.cleaner.support.ad.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.ads.nativetemplates.TemplateView;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.mvp.BaseMvpFrameLayout;
import com.elrerix.cleaner.widget.NativeAdRelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.mvp.base.BasePresenter;
import app.ads.AdLoadListener;
import app.ads.AdManager;
import app.ads.AdPlatform;
import app.ad.nativeview.NativeAdTracker;
import app.ad.nativeview.NativeAdView;
import analytics.AnalyticsLogger;

public abstract class CustomNativeTemplateView<P extends BasePresenter>
        extends BaseMvpFrameLayout<P> {
    /**
     * Held weakly so a pending ad callback does not keep the activity alive; subclasses inflate
     * Facebook and Pangle views only while it still resolves.
     */
    public WeakReference<Activity> activityRef;
    public MaxNativeAdView maxNativeAdView;
    public View applovinLayout;
    public View facebookLayout;
    public View admobLayout;
    public View pangleLayout;

    /**
     * The entity currently shown. showAd sets it before dispatch, and the binders read it when
     * reporting bindItem, as does destroyAd.
     */
    public AdCacheEntity adCacheEntity;

    public NativeAdRelativeLayout adRelativeLayout;

    public NativeAdView customAdListener;

    public TemplateView templateView;

    /**
     * Set in onDestroy. Every binder and showAd return early once it is true, because ad callbacks
     * can arrive after the view is torn down.
     */
    public boolean destroyed = false;

    public CustomNativeTemplateView(Context context) {
        super(context);
    }

    public CustomNativeTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNativeTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initData() {
        // Default listener: dismiss hides this view, show reveals it, and bindItem reports the
        // company and unit suffix through NativeAdTracker. It is also passed to adRelativeLayout
        // when that layout is already assigned.
        setCustomNativeAdListener(new NativeAdView() {
            @Override
            public void dismiss() {
                setVisibility(GONE);
            }

            @Override
            public void show() {
                setVisibility(VISIBLE);
            }

            @Override
            public void bindItem(String company, String unitId) {
                NativeAdTracker.showWithTracking(this, company, unitId);
            }
        });
    }

    /**
     * Does nothing here; subclasses that have a close control override it.
     */
    public void setCloseVisible(boolean isVisible) {
    }

    /**
     * Shows only the container matching the platform and hides the others, so a platform outside
     * these four hides all of them. The subclass must assign all four fields first.
     */
    public void showCompanyView(AdPlatform adPlatform) {
        facebookLayout.setVisibility(adPlatform == AdPlatform.FB ? View.VISIBLE : View.GONE);
        admobLayout.setVisibility(adPlatform == AdPlatform.ADMOB ? View.VISIBLE : View.GONE);
        pangleLayout.setVisibility(adPlatform == AdPlatform.PANGLE ? View.VISIBLE : View.GONE);
        applovinLayout.setVisibility(adPlatform == AdPlatform.APPLOVIN ? View.VISIBLE : View.GONE);
    }

    public void renderFacebookAd(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout, View adView) {
        if (destroyed) {
            return;
        }
        // Drops any earlier view registration of this ad before it is registered again below.
        nativeAd.unregisterView();

        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing first keeps a single options view when the same layout is rendered more than
        // once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews);

        if (customAdListener != null) {
            // Reports through the entity stored by showAd, which is the one being rendered.
            customAdListener.bindItem(adCacheEntity.getCompany().toString(), adCacheEntity.getUnitIdSuffix());
        }
    }

    public void bindAdMobAd(AdCacheEntity adCacheEntity) {
        if (destroyed) {
            return;
        }
        // A subclass that never assigns templateView gets no AdMob rendering.
        if (templateView == null) {
            return;
        }
        // Fully qualified names are needed because NativeAd in this class already names the
        // Facebook type.
        com.google.android.ads.nativetemplates.NativeTemplateStyle.Builder stylesBuilder = new com.google.android.ads.nativetemplates.NativeTemplateStyle.Builder();
        stylesBuilder.withMainBackgroundColor(new ColorDrawable(Color.WHITE));
        com.google.android.ads.nativetemplates.NativeTemplateStyle styles = stylesBuilder.build();
        templateView.setStyles(styles);

        com.google.android.gms.ads.nativead.NativeAd nativeAd = (com.google.android.gms.ads.nativead.NativeAd) adCacheEntity.getAd();
        if (nativeAd != null) {
            templateView.setNativeAd(nativeAd);
            if (customAdListener != null) {
                // Reports through the stored field; showAd assigns it to this same entity before
                // calling here.
                customAdListener.bindItem(this.adCacheEntity.getCompany().toString(), this.adCacheEntity.getUnitIdSuffix());
            }
        }

    }

    public abstract void showFacebookAd(AdCacheEntity adCacheEntity);

    public abstract void showPangleAd(TTFeedAd ttFeedAd);


    @Override
    public void onDestroy() {
        // Set before releasing, so callbacks that arrive afterwards are ignored.
        destroyed = true;
        super.onDestroy();
        destroyAd();
    }

    public final void bindApplovinAd(AdCacheEntity adCacheEntity) {
        if (destroyed) {
            return;
        }
        // The AppLovin entity carries an already rendered MaxNativeAdView, which is moved into the
        // emptied container.
        maxNativeAdView = (MaxNativeAdView) adCacheEntity.getAd();
        if (maxNativeAdView != null) {
            ((ViewGroup) applovinLayout).removeAllViews();
            ((ViewGroup) applovinLayout).addView(maxNativeAdView);
            showCompanyView(AdPlatform.APPLOVIN);
            if (customAdListener != null) {
                customAdListener.bindItem(this.adCacheEntity.getCompany().toString(), this.adCacheEntity.getUnitIdSuffix());
            }
        }
    }

    public final void bindPangleAd(AdCacheEntity adCacheEntity) {
        if (destroyed) {
            return;
        }
        TTFeedAd ad = (TTFeedAd) adCacheEntity.getAd();
        if (ad == null) {
            return;
        }
        timber.log.Timber.tag("pangle").d("native-ad,tpye = " + ad.getImageMode());
        showPangleAd(ad);
    }

    public void setCustomNativeAdListener(NativeAdView nativeAdView) {
        this.customAdListener = nativeAdView;
        if (adRelativeLayout != null) {
            adRelativeLayout.setCustomNativeAdListener(customAdListener);
        }
    }

    public final void destroyAd() {
        try {
            // Nothing has been shown yet, so there is nothing to release.
            if (adCacheEntity == null) {
                return;
            }
            switch (adCacheEntity.getCompany()) {
                // Pangle ads need no release here.
                case PANGLE:
                    break;
                case FB:
                    ((NativeAd) adCacheEntity.getAd()).destroy();
                    break;
                case APPLOVIN:
                    if (maxNativeAdView != null) {
                        maxNativeAdView.recycle();
                    }
                    ((ViewGroup) applovinLayout).removeAllViews();
                    break;
                // Any other company is treated as AdMob; a failed cast or destroy is caught and
                // logged below.
                default:
                    com.google.android.gms.ads.nativead.NativeAd nativeAd = ((com.google.android.gms.ads.nativead.NativeAd) adCacheEntity.getAd());
                    nativeAd.destroy();
                    break;
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }

    }

    public void loadAd(Activity activity) {
        try {
            activityRef = new WeakReference<>(activity);
            // fetchNativeAd may return an entity at once and also deliver one later through
            // onAdLoaded; load errors are ignored.
            AdCacheEntity adCacheEntity1 = AdManager.fetchNativeAd(activity, new AdLoadListener() {

                @Override
                public void onAdLoaded(AdCacheEntity adCacheEntity) {
                    showEntity(CustomNativeTemplateView.this, adCacheEntity);
                    AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_from_sync_show");
                }

                @Override
                public void onError(int i, String s) {
                }
            });
            // The cache path and the asynchronous path each log their own analytics event when
            // they show an ad.
            if (adCacheEntity1 != null) {
                showAd(adCacheEntity1);
                AnalyticsLogger.getInstance().logSimpleEvent("cleaner123_ad_native_from_cache_show");
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    /**
     * Static bridge that the anonymous listener uses to reach showAd on the outer view.
     */
    public static void showEntity(CustomNativeTemplateView customNativeTemplateView, AdCacheEntity adCacheEntity) {
        customNativeTemplateView.showAd(adCacheEntity);
    }

    public final void showAd(AdCacheEntity adCacheEntity) {
        try {
            if (adCacheEntity == null) {
                return;
            }
            if (destroyed) {
                return;
            }
            // An entity is shown at most once, because it is flagged used below.
            if (adCacheEntity.isUsed()) {
                return;
            }
            this.adCacheEntity = adCacheEntity;
            switch (adCacheEntity.getCompany()) {
                case PANGLE:
                    bindPangleAd(adCacheEntity);
                    break;
                case FB:
                    showFacebookAd(adCacheEntity);
                    break;
                case APPLOVIN:
                    bindApplovinAd(adCacheEntity);
                    break;
                default:
                    bindAdMobAd(adCacheEntity);
                    break;
            }
            // Flagged even when the binder returned early, for example with no live activity, so
            // showAd will not show that entity again.
            adCacheEntity.setUsed(true);
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }


}
