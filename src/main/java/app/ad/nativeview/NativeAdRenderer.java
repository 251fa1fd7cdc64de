/*
 * Fills a bound NativeAdLayout2 with the data of one SDK feed ad and wires up its interactions.
 * renderAd first sets up the dislike view and the ad logo. It then registers the item view for
 * impressions, the given click views and the call-to-action button with the SDK. Only after that
 * does it write the title, description, source, icon and button text, where the button's label and
 * visibility depend on the ad's interaction type. The renderer holds no fields, so the shared
 * instance from getInstance can serve every item.
 */
package app.ad.nativeview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import com.elrerix.cleaner.R;
import java.util.ArrayList;
import java.util.List;

//渲染类
public class NativeAdRenderer {

    public NativeAdRenderer(NativeAdInteractionListener listener) {
        this();
    }

    /**
     * Returns the single instance that is created when NativeAdSingletonHolder is first
     * initialized.
     */
    public static NativeAdRenderer getInstance() {
        return NativeAdSingletonHolder.instance;
    }

    public NativeAdRenderer() {}

    /**
     * Adds the SDK's logo view to the media container, sized to fill it; it does nothing when the
     * ad, holder, container or logo is null, as happens with the square layout.
     */
    public final void bindAdLogo(NativeAdLayout2 holder, TTFeedAd source){
        //pangle如果给到了logo view，add logo
        if(source==null)
            return;
        ImageView logoView = (ImageView) source.getAdLogoView();
        if(holder==null || holder.mediaContainer==null || logoView==null)
            return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.mediaContainer.addView(logoView, lp);
    }

    /**
     * Preconditions: adHolder must already be bound and source must be non-null, because only
     * activity is checked for null; clickViews goes straight to the SDK as the clickable views.
     */
    public void renderAd(Activity activity, View view, NativeAdLayout2 adHolder, List<View> clickViews,
                         TTFeedAd source) {
        if (activity == null) {
            return;
        }

        setupDislike(activity, adHolder.adClickView, source);
        bindAdLogo(adHolder, source);
        // The whole item view is the only view used for impression events.
        List<View> eventViews = new ArrayList<>();
        eventViews.add(view);
        // Only the call-to-action button counts as a creative click, which
        // NativeAdInteractionListener receives as onAdCreativeClick.
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(adHolder.ctaButton);
        source.registerViewForInteraction((ViewGroup) view, clickViews, eventViews,creativeViews, adHolder.adClickView, new NativeAdInteractionListener(this));
        adHolder.titleView.setText(source.getTitle());
        adHolder.descriptionView.setText(source.getDescription());
        String defaultSource = activity != null ? activity.getString(R.string.ad_source) : "Ad Source";
        // A null source name falls back to the localized ad_source string.
        adHolder.sourceView.setText(source.getSource() == null ? defaultSource : source.getSource());
        // icon
        TTImage icon = source.getIcon();
        // An icon that is null or reported invalid leaves iconView as it was; Glide loads the URL
        // asynchronously, tied to the activity's lifecycle.
        if (icon != null && icon.isValid()) {
            com.bumptech.glide.Glide.with(activity).load(icon.getImageUrl())
                    .into(adHolder.iconView);
        }
        Button mCallToActionView = adHolder.ctaButton;
        String buttonText = source.getButtonText();
        int interactionType = source.getInteractionType();
        // Each known interaction type shows the button with the ad's own text, or with a localized
        // default (download, call or view) when that text is empty; any other type hides the
        // button.
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                mCallToActionView.setVisibility(View.VISIBLE);
                mCallToActionView.setText(TextUtils.isEmpty(buttonText) ? (activity != null ? activity.getString(R.string.download) : buttonText) : buttonText);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                mCallToActionView.setVisibility(View.VISIBLE);
                mCallToActionView.setText(TextUtils.isEmpty(buttonText) ? (activity != null ? activity.getString(R.string.pangle_native_banner_call) : buttonText) : buttonText);
                break;
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
                mCallToActionView.setVisibility(View.VISIBLE);
                mCallToActionView.setText(TextUtils.isEmpty(buttonText) ? (activity != null ? activity.getString(R.string.pangle_native_banner_view) : buttonText) : buttonText);
                break;
            default:
                mCallToActionView.setVisibility(View.GONE);
                timber.log.Timber.tag("pangle").d("native-ad, Interaction type error...");
                break;
        }

    }

    /**
     * If the ad has a dislike dialog, attaches a DislikeCallback to it; in every case routes
     * clicks on the given view to a DislikeClickListener holding that dialog, which may be null.
     */
    public final void setupDislike(Activity activity, View query, TTFeedAd source) {
        TTAdDislike dislikeDialog = source.getDislikeDialog(activity);
        if (dislikeDialog!=null){
            source.getDislikeDialog(activity).setDislikeInteractionCallback(new DislikeCallback(this));
        }
        query.setOnClickListener(new DislikeClickListener(this, dislikeDialog));
    }
}
