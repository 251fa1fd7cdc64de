/*
 * Holds the native ad view of an ad row in the risk list; RiskAdapter creates it for view type 2
 * and starts ad loads into adView.
 */
package app.scan.risk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public CustomNativeTemplateView adView;
    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.adView);
    }
}
