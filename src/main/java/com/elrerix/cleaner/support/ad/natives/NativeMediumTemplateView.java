/*
 * Medium-sized native ad view that inflates its own layout, wires the shared containers for each
 * network and renders Facebook and Pangle ads into it. A close button dismisses the ad for VIP
 * users and opens VipActivity for everyone else. It starts visible while AppConstants.initialized
 * is false. The attached MediumPresenter adds no behavior beyond BasePresenter.
 */
package com.elrerix.cleaner.support.ad.natives;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.elrerix.cleaner.MyApplication;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.entity.AdCacheEntity;
import com.elrerix.cleaner.mvp.vip.VipActivity;
import com.elrerix.cleaner.widget.TransableImageView;

import java.util.ArrayList;

import app.cleaner.listener.AppConstants;
import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;
import app.ads.AdPlatform;
import app.ad.nativeview.NativeAdLayout2;
import app.ad.nativeview.NativeAdRenderer;

public class NativeMediumTemplateView extends CustomNativeTemplateView<NativeMediumTemplateView.MediumPresenter> implements Marker {

    public NativeAdLayout facebookAdLayout;
    public NativeAdLayout2.SquareImageAdHolder viewHolder;
    public TransableImageView closeButton;

    @Override
    public MediumPresenter createPresenter() {
        return new MediumPresenter(this);
    }

    public NativeMediumTemplateView(Context context) {
        super(context);
        ensureParamsInitialized();
    }

    @Override
    public View createContentView(Context context) {
        // Inflating with this view as the root attaches the layout directly to it.
        return LayoutInflater.from(context).inflate(R.layout.native_template_medium, this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View rootView) {
        // Assigns the containers that showCompanyView and the base-class binders expect; each must
        // be found in native_template_medium.
        adRelativeLayout = rootView.findViewById(R.id.adRelativeLayout);
        viewHolder = new NativeAdLayout2.SquareImageAdHolder();
        viewHolder.bindViews(rootView);
        rootView.setTag(viewHolder);
        pangleLayout = rootView.findViewById(R.id.ad_pangle_unified);
        facebookAdLayout = rootView.findViewById(R.id.fb_ad_view_layout);
        facebookLayout = rootView.findViewById(R.id.fb_ad_view);
        // The AdMob template and its visibility container are the same view.
        templateView = rootView.findViewById(R.id.admob_ad_view);
        admobLayout = rootView.findViewById(R.id.admob_ad_view);
        applovinLayout = rootView.findViewById(R.id.max_ad_view);
        closeButton = rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(v -> {
            // VIP users close the ad through the listener, which by default hides the whole view.
            // Other users are sent to the VIP screen instead.
            if (MyApplication.getUserEntity().isVip()) {
                if (customAdListener != null) {
                    customAdListener.dismiss();
                }
            } else {
                getContext().startActivity(new Intent(getContext(), VipActivity.class));
            }
        });
        if (!AppConstants.initialized) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindAdMobAd(AdCacheEntity adCacheEntity) {
        // Switches to the AdMob container before delegating. The base method then skips rendering
        // when the view is destroyed or has no template.
        if (!destroyed) {
            showCompanyView(AdPlatform.ADMOB);
        }
        super.bindAdMobAd(adCacheEntity);
    }

    @Override
    public void showFacebookAd(AdCacheEntity adCacheEntity) {
        // Without a live activity nothing is rendered, yet showAd still marks the entity used.
        if (activityRef != null && activityRef.get() != null) {
            showCompanyView(AdPlatform.FB);
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            // Inflated without attaching, because renderFacebookAd adds it to facebookAdLayout
            // itself.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit_medium, facebookAdLayout, false);
            renderFacebookAd(getContext(), (NativeAd) adCacheEntity.getAd(), facebookAdLayout, adView);
        }
    }


    @Override
    public void showPangleAd(TTFeedAd ttFeedAd) {

        // The main image is the only creative view passed to the renderer.
        ArrayList<View> creativeViews = new ArrayList<>();
        creativeViews.add(viewHolder.mainImage);
        if (activityRef != null && activityRef.get() != null) {
            showCompanyView(AdPlatform.PANGLE);
            NativeAdRenderer.getInstance().renderAd(activityRef.get(), contentView, viewHolder, creativeViews, ttFeedAd);
            viewHolder.loadMainImage(context, ttFeedAd);
            if (customAdListener != null) {
                // Reports through the entity stored by showAd, which is the Pangle entity being
                // rendered.
                customAdListener.bindItem(adCacheEntity.getCompany().toString(), adCacheEntity.getUnitIdSuffix());
            }
        }
    }

    @Override
    public void setCloseVisible(boolean isVisible) {
        closeButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public NativeMediumTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeMediumTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static class MediumPresenter extends BasePresenter<NativeMediumTemplateView> {
        public MediumPresenter(NativeMediumTemplateView mvpView) {
            super(mvpView);
        }
    }
}
