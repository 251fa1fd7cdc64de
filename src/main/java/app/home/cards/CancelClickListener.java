/*
 * Forwards a click on a risk row's cancel button to the VirusScanAdapter's RiskActionListener as
 * onCancel, passing the row position captured when the row was bound.
 */
package app.home.cards;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {

    public final VirusScanAdapter adapter;
    public final int position;

    public CancelClickListener(VirusScanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (VirusScanAdapter.getListenerOf(adapter) != null) {
            VirusScanAdapter.getListenerOf(adapter).onCancel(position);
        }
    }
}
