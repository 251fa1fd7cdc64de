package app.ad.nativeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class NativeAdHolderFactory {

    public static NativeAdViewHolder createHolder(Context c) {
        View v = LayoutInflater.from(c).inflate(2131558631, null);
        return new NativeAdViewHolder(v);
    }
}
