/*
 * Holds a VirusScanAdapter ad row inflated from my_native_template_style, exposing the treeView
 * child whose loadAd the adapter calls and whose identity it compares.
 */
package app.home.cards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public CustomNativeTemplateView adView;

    public NativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.treeView);
    }
}
