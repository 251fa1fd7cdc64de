/*
 * A compact native-ad view whose single inflated layout holds one slot per ad network (Pangle,
 * Facebook, AdMob, AppLovin). Each show or bind method calls showCompanyView with its platform
 * before rendering into the matching slot. initView must run first: it finds those slots and
 * builds the shared DefaultAdHolder that Pangle rendering draws into. A close button either
 * dismisses the ad through customAdListener for VIP users or sends everyone else to VipActivity.
 * TemplateHolder is the presenter that createPresenter pairs with the view.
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
import app.ads.AdPlatform;
import app.ad.nativeview.NativeAdLayout2;
import app.ad.nativeview.NativeAdRenderer;
import app.mvp.base.BasePresenter;
import app.mvp.base.Marker;

public class NativeSmallTemplateView extends CustomNativeTemplateView<NativeSmallTemplateView.TemplateHolder> implements  Marker {

    public NativeAdLayout adLayout;
    public NativeAdLayout2.DefaultAdHolder binder;
    public TransableImageView closeButton;

    public NativeSmallTemplateView(Context context) {
        super(context);
        // Only this single-argument constructor calls ensureParamsInitialized; the attribute-based
        // constructors stop at the superclass.
        ensureParamsInitialized();
    }

    public NativeSmallTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeSmallTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createContentView(Context context) {
        // Passing this as root attaches the inflated layout to the view, so the returned View is
        // this view, and initView searches the whole container.
        return LayoutInflater.from(context).inflate(R.layout.layout_native_ad_small_container, this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View contentView) {
        adRelativeLayout = contentView.findViewById(R.id.layout_native_ad_container);
        // The holder is stored as the content view's tag and reused by showPangleAd, which hands
        // it to NativeAdRenderer and loads the main image into it.
        binder = new NativeAdLayout2.DefaultAdHolder();
        binder.bindViews(contentView);
        contentView.setTag(binder);
        pangleLayout = contentView.findViewById(R.id.icon_pangle_ad_layout);
        adLayout = contentView.findViewById(R.id.icon_fb_ad_layout);
        facebookLayout = contentView.findViewById(R.id.icon_facebook_ad_layout);
        // templateView and admobLayout are both assigned the same AdMob slot, so either field
        // reaches it.
        templateView = contentView.findViewById(R.id.admob_ad_icon_layout);
        admobLayout = contentView.findViewById(R.id.admob_ad_icon_layout);
        applovinLayout = contentView.findViewById(R.id.icon_applovin_ad_layout);

        closeButton = contentView.findViewById(R.id.layout_native_ad_quit);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if (MyApplication.getUserEntity().isVip()){
                  if (customAdListener != null) {
                      customAdListener.dismiss();
                  }
              }else {
                  getContext().startActivity(new Intent(getContext(), VipActivity.class));
              }
            }
        });

        // When AppConstants.initialized is true, the button keeps whatever visibility the layout
        // gives it until setCloseVisible changes it.
        if (!AppConstants.initialized) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindAdMobAd(AdCacheEntity adCacheEntity) {
        // The slot switch is skipped once the view is destroyed, but the superclass bind still
        // runs in either case.
        if (!destroyed) {
            showCompanyView(AdPlatform.ADMOB);
        }
        super.bindAdMobAd(adCacheEntity);
    }

    @Override
    public void showFacebookAd(AdCacheEntity adCacheEntity) {
        // Both the inflater and the rendering depend on a live activity, so a cleared reference
        // drops the ad without showing any slot.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        showCompanyView(AdPlatform.FB);

        // Inflating with adLayout as parent but attachToRoot false gives the item the container's
        // layout params without adding it; the cast below throws unless the cached ad is a
        // Facebook NativeAd.
        LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(activityRef.get()).inflate(R.layout.item_facebook_native, adLayout, false);
        NativeAd facebookNative = (NativeAd) adCacheEntity.getAd();
        renderFacebookAd(getContext(), facebookNative, adLayout, itemLayout);
    }

    @Override
    public void showPangleAd(TTFeedAd ad) {
        // Only the main image is registered as clickable for the Pangle ad.
        ArrayList<View> clickViewList = new ArrayList<>();
        clickViewList.add(binder.mainImage);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        showCompanyView(AdPlatform.PANGLE);
        NativeAdRenderer.getInstance().renderAd(activityRef.get(), contentView, binder, clickViewList, ad);
        binder.loadMainImage(context, ad);
        if (customAdListener != null) {
            // The company and unit-id suffix reported to the listener come from the adCacheEntity
            // field, not from the ad passed in.
            customAdListener.bindItem(adCacheEntity.getCompany().toString(), adCacheEntity.getUnitIdSuffix());
        }
    }

    @Override
    public void setCloseVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static class TemplateHolder extends BasePresenter<NativeSmallTemplateView> {
        public TemplateHolder(NativeSmallTemplateView view) {
            super(view);
        }
    }

    @Override
    public TemplateHolder createPresenter() {
        return new TemplateHolder(this);
    }
}
