package app.scan.risk;

import android.view.View;

/**
 * Forwards a cancel-button click to the adapter's listener, using the row's position at click
 * time.
 */
public class CancelClickListener implements View.OnClickListener {
    public final RiskAdapter adapter;
    public final RiskViewHolder holder;

    public CancelClickListener(RiskAdapter adapter, RiskViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position may be NO_POSITION (-1) if the row was removed. Nothing happens when no
        // listener is set.
        if (RiskAdapter.getListener(adapter) != null) {
            RiskAdapter.getListener(adapter).onCancel(holder.getAdapterPosition());
        }
    }
}
