package app.scan.risk;

import android.view.View;

/**
 * Forwards a handle-button click to the adapter's listener, using the row's position at click
 * time.
 */
public class HandleClickListener implements View.OnClickListener {
    public final RiskAdapter adapter;
    public final RiskViewHolder holder;

    public HandleClickListener(RiskAdapter adapter, RiskViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set, or when the row has no position (-1), as
        // after it was removed.
        if (RiskAdapter.getListener(adapter) != null && holder.getAdapterPosition() >= 0) {
            RiskAdapter.getListener(adapter).onHandle(holder.getAdapterPosition());
        }
    }
}
