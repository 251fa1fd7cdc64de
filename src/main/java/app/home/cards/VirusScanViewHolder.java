/*
 * Finds the icon, title, subtitle and two button views of a risk row once at construction;
 * VirusScanAdapter reads them through the static getters, which simply return the fields.
 */
package app.home.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class VirusScanViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    /**
     * The two buttons are TransableTextView, whose text, visibility and click listener the adapter
     * sets per row.
     */
    public TransableTextView cancelButton;
    public TransableTextView handleButton;

    public VirusScanViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_risk_icon);
        title = itemView.findViewById(R.id.tv_risk_title);
        subtitle = itemView.findViewById(R.id.tv_subtitle);
        cancelButton = itemView.findViewById(R.id.ttv_cancel);
        handleButton = itemView.findViewById(R.id.ttv_handle);
    }

    /**
     * Static getters take the holder as an argument and add no checks, so a null holder throws
     * NullPointerException.
     */
    public static TransableTextView getCancelButton(VirusScanViewHolder holder) {
        return holder.cancelButton;
    }

    public static TransableTextView getHandleButton(VirusScanViewHolder holder) {
        return holder.handleButton;
    }

    public static ImageView getIcon(VirusScanViewHolder holder) {
        return holder.icon;
    }

    public static TextView getSubtitle(VirusScanViewHolder holder) {
        return holder.subtitle;
    }

    public static TextView getTitle(VirusScanViewHolder holder) {
        return holder.title;
    }
}
