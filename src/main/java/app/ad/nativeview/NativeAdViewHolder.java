/*
 * RecyclerView holder for the inflated native-ad item; it looks up the template view once, so
 * binding code can reuse it without searching again.
 */
package app.ad.nativeview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.support.ad.natives.CustomNativeTemplateView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

  public CustomNativeTemplateView templateView;

  public NativeAdViewHolder(@NonNull View itemView) {
    super(itemView);

    templateView = itemView.findViewById(R.id.ad_template_view);
  }

}
