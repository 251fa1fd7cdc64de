/*
 * Forwards a click on a function row to the adapter's item-click listener, with the position
 * captured when the row was bound.
 */
package app.home.adapter;

import android.view.View;

public class MineFuncClickListener implements View.OnClickListener {
    private final int position;
    private final MineFuncsAdapter owner;

    public MineFuncClickListener(MineFuncsAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is ignored. Both getters return the same listener field.
        if (MineFuncsAdapter.getFuncListener(owner) != null) {
            MineFuncsAdapter.getFuncListenerAlt(owner).onItemClick(position);
        }
    }
}
