/*
 * Holds a row inflated from my_native_template_style and exposes its treeView child, on which
 * RecommendAdapter calls loadAd for view type 2.
 */
package app.home.cards;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public CustomNativeTemplateView adView;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.treeView);
    }
}
