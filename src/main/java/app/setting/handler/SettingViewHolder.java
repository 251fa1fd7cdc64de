/*
 * Looks up the card, title, subtitle and switch views of one setting row once, when the holder is
 * created, so that SettingAdapter can bind them directly.
 */
package app.setting.handler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;

public class SettingViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView titleView;
    public TextView subtitleView;
    public SwitchCompat switchView;

    public SettingViewHolder(@NonNull View itemView) {
        super(itemView);
        // This card is the view SettingAdapter gives the row's click handler.
        this.cardView = itemView.findViewById(R.id.cl_result_item);
        this.titleView = itemView.findViewById(R.id.title);
        this.subtitleView = itemView.findViewById(R.id.subtitle);
        this.switchView = itemView.findViewById(R.id.setting_switch);
    }
}
