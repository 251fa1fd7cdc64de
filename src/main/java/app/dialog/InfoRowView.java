/*
 * Builds one label-and-value row for the saving-mode dialog's list, with the title on the left and
 * the value pinned to the right edge, both centred vertically at 14sp.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DeviceUtils;

public class InfoRowView extends RelativeLayout {
    public final SavingModeDialog dialog;
    public TextView titleView;
    public TextView valueView;
    public InfoRowView(SavingModeDialog dialog, Context context, String title, String value) {
        super(context);
        this.dialog = dialog;

        // Vertical padding only (5dp converted to pixels), so rows stack with space between them
        // while the texts reach the side edges.
        int padding = DeviceUtils.dpToPx(5.0f);
        setPadding(0, padding, 0, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(Color.parseColor("#333333"));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, params);

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setTextColor(Color.parseColor("#333333"));
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only this rule separates the two texts; neither view is positioned relative to the
        // other.
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(valueView, infoParams);

        titleView.setText(title);
        valueView.setText(value);
    }
}
