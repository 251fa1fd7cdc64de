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

public abstract class NativeAdLayout2 {
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public Button ctaButton;
    public TextView sourceView;
    public RelativeLayout mediaContainer;

    public ImageView adClickView;

    public void loadMainImage(Context c, TTFeedAd source) {
        if (source.getImageList() == null || source.getImageList().isEmpty()) {
            return;
        }

        TTImage image = source.getImageList().get(0);
        if (image != null && image.isValid()) {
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
            titleView = view.findViewById(2131364218);
            sourceView = view.findViewById(2131364217);
            descriptionView = view.findViewById(2131364216);
            mainImage = view.findViewById(2131363043);
            iconView = view.findViewById(2131363042);
            adClickView = view.findViewById(2131363041);
            ctaButton = view.findViewById(2131364005);
            mediaContainer = view.findViewById(2131363955);
        }
    }

    public static class SquareImageAdHolder extends NativeAdLayout2 {

        public ImageView mainImage;

        public void bindViews(View view) {
            titleView = view.findViewById(2131364218);
            descriptionView = view.findViewById(2131364216);
            sourceView = view.findViewById(2131364217);
            mainImage = view.findViewById(2131363044);
            iconView = view.findViewById(2131363042);
            adClickView = view.findViewById(2131363041);
            ctaButton = view.findViewById(2131364005);
            // 控制大小，屏幕宽度-20
            ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
            int size = DeviceUtils.getScreenSize(view.getContext())[0] - DeviceUtils.dpToPx(view.getContext(), 20.0F);
            lp.width = size;
            lp.height = size;
        }
    }
}
