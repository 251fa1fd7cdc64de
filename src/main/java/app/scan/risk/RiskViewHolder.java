/*
 * Caches the views of one risk row: an icon, a title, three sub-title lines and two
 * TransableTextView buttons. RiskAdapter fills and toggles them through the static getters, and
 * the cancel and handle click listeners read this holder's adapter position.
 */
package app.scan.risk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.cleaner.R;
import com.elrerix.cleaner.widget.TransableTextView;

public class RiskViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public TextView subTitle;
    public TextView subTitle2;
    public TextView subTitle3;
    public TransableTextView cancelButton;
    public TransableTextView handleButton;

    public RiskViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.riskIcon);
        title = itemView.findViewById(R.id.riskTitle);
        // subTitle is found by riskSubTitle1, and subTitle2 and subTitle3 by riskSubTitle2 and
        // riskSubTitle3.
        subTitle = itemView.findViewById(R.id.riskSubTitle1);
        subTitle2 = itemView.findViewById(R.id.riskSubTitle2);
        subTitle3 = itemView.findViewById(R.id.riskSubTitle3);
        cancelButton = itemView.findViewById(R.id.riskCancel);
        // handleButton is looked up by riskAction, an id whose name does not match the field.
        handleButton = itemView.findViewById(R.id.riskAction);
    }

    public static TextView getSubTitle2View(RiskViewHolder holder) {
        return holder.subTitle2;
    }

    public static TextView getSubTitle3View(RiskViewHolder holder) {
        return holder.subTitle3;
    }

    /**
     * Getters return the fields as they are, so a view the layout lacks comes back null.
     */
    public static TransableTextView getCancelView(RiskViewHolder holder) {
        return holder.cancelButton;
    }

    public static TransableTextView getHandleView(RiskViewHolder holder) {
        return holder.handleButton;
    }

    public static ImageView getIconView(RiskViewHolder holder) {
        return holder.icon;
    }

    public static TextView getSubTitleView(RiskViewHolder holder) {
        return holder.subTitle;
    }

    public static TextView getTitleView(RiskViewHolder holder) {
        return holder.title;
    }
}
