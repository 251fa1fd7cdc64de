/*
 * Caches the title and subTitle text views of a detail row, looked up once when the holder is
 * built; the static getters let the adapter reach them on each bind.
 */
package app.mvp.virus.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;

    public AppViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subTitle);
    }

    public static TextView getTitleView(AppViewHolder holder) {
        return holder.titleView;
    }

    public static TextView getSubtitleView(AppViewHolder holder) {
        return holder.subtitleView;
    }
}
