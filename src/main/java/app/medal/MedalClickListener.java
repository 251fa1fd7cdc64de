/*
 * Forwards a click on a medal row's action button to the adapter's item-click listener, if one is
 * set, passing the row's position.
 */
package app.medal;

import android.view.View;

public class MedalClickListener implements View.OnClickListener {

    public final MedalAdapter adapter;

    public final MedalViewHolder holder;

    public MedalClickListener(MedalAdapter adapter, MedalViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (MedalAdapter.getListener(adapter) != null) {
            // The layout position is read at click time rather than captured at bind time.
            MedalAdapter.getCallback(adapter).onItemClick(holder.getLayoutPosition());
        }
    }
}
