/*
 * Inflates the native-ad item layout without a parent and wraps it in a NativeAdViewHolder for a
 * RecyclerView adapter.
 */
package app.ad.nativeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import com.elrerix.cleaner.R;

public abstract class NativeAdHolderFactory {

    public static NativeAdViewHolder createHolder(Context c) {
        View v = LayoutInflater.from(c).inflate(R.layout.item_native_ad_holder, null);
        return new NativeAdViewHolder(v);
    }
}
