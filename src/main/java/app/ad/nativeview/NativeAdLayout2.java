/*
 * Holds the views of one native feed-ad item so that a renderer can fill them. Two layouts exist
 * as nested subclasses: a default one with a media container, and a square one whose main image is
 * sized to the screen width. Every field starts null, so bindViews must run before anything reads
 * them. loadMainImage then loads the ad's first image into the mainImage of whichever nested
 * subclass this is.
 */
package app.ad.nativeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import app.util.DeviceUtils;
import com.elrerix.cleaner.R;

public abstract class NativeAdLayout2 {
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public Button ctaButton;
    public TextView sourceView;
    public RelativeLayout mediaContainer;

    /**
     * The dislike view: renderAd attaches the dislike click listener to it and also passes it to
     * registerViewForInteraction.
     */
    public ImageView adClickView;

    public void loadMainImage(Context c, TTFeedAd source) {
        // A null or empty image list leaves the main image as it was.
        if (source.getImageList() == null || source.getImageList().isEmpty()) {
            return;
        }

        TTImage image = source.getImageList().get(0);
        if (image != null && image.isValid()) {
            // Only the two nested holders have a mainImage, so any other subclass gets no image
            // loaded.
            if (this instanceof DefaultAdHolder) {
                com.bumptech.glide.Glide.with(c).load(image.getImageUrl()).into(((DefaultAdHolder) this).mainImage);
            } else if (this instanceof SquareImageAdHolder) {
                com.bumptech.glide.Glide.with(c).load(image.getImageUrl()).into(((SquareImageAdHolder) this).mainImage);
            }
        }
    }

    public static class DefaultAdHolder extends NativeAdLayout2 {

        public ImageView mainImage;

        public void bindViews(View view) {
            titleView = view.findViewById(R.id.tv_listitem_ad_title);
            sourceView = view.findViewById(R.id.tv_listitem_ad_source);
            descriptionView = view.findViewById(R.id.tv_listitem_ad_desc);
            mainImage = view.findViewById(R.id.iv_listitem_image);
            iconView = view.findViewById(R.id.iv_listitem_icon);
            adClickView = view.findViewById(R.id.iv_listitem_click);
            ctaButton = view.findViewById(R.id.tt_ad_creative_btn);
            // Only this layout binds mediaContainer; in the square layout it stays null, so
            // bindAdLogo adds no logo there.
            mediaContainer = view.findViewById(R.id.tt_ad_media_container);
        }
    }

    public static class SquareImageAdHolder extends NativeAdLayout2 {

        public ImageView mainImage;

        public void bindViews(View view) {
            titleView = view.findViewById(R.id.tv_listitem_ad_title);
            descriptionView = view.findViewById(R.id.tv_listitem_ad_desc);
            sourceView = view.findViewById(R.id.tv_listitem_ad_source);
            mainImage = view.findViewById(R.id.iv_listitem_image_square);
            iconView = view.findViewById(R.id.iv_listitem_icon);
            adClickView = view.findViewById(R.id.iv_listitem_click);
            ctaButton = view.findViewById(R.id.tt_ad_creative_btn);
            // 控制大小，屏幕宽度-20
            ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
            // The side length is the screen width minus 20 dp. For example, if the screen is 1080
            // px wide and 20 dp converts to 60 px, width and height are both 1020 px.
            int size = DeviceUtils.getScreenSize(view.getContext())[0] - DeviceUtils.dpToPx(view.getContext(), 20.0F);
            lp.width = size;
            lp.height = size;
        }
    }
}
