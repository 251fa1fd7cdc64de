/*
 * Holds the five views of a risk row, each resolved once by id in the constructor, and exposes
 * them through static getters that RiskAdapter uses during binding.
 */
package app.mvp.virus.risk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class RiskViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * cancelView and handleView get their visibility and listeners set on each full bind, while
     * the other three views are only refilled.
     */
    public TransableTextView cancelView;
    public TransableTextView handleView;

    public RiskViewHolder(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.item_risk_icon);
        titleView = itemView.findViewById(R.id.item_risk_title);
        subtitleView = itemView.findViewById(R.id.item_risk_subtitle);
        // The item_risk_ignore view backs the cancel action and item_risk_action backs the handle
        // action, matching onCancel and onHandle in RiskAdapter.
        cancelView = itemView.findViewById(R.id.item_risk_ignore);
        handleView = itemView.findViewById(R.id.item_risk_action);
    }

    public static TransableTextView getCancelView(RiskViewHolder holder) {
        return holder.cancelView;
    }

    public static TransableTextView getHandleView(RiskViewHolder holder) {
        return holder.handleView;
    }

    public static ImageView getIconView(RiskViewHolder holder) {
        return holder.iconView;
    }

    public static TextView getTitleView(RiskViewHolder holder) {
        return holder.titleView;
    }

    public static TextView getSubtitleView(RiskViewHolder holder) {
        return holder.subtitleView;
    }
}
