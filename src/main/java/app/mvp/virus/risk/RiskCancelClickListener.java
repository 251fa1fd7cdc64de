/*
 * Forwards a cancel tap to the adapter's current RiskActionListener with the row position given at
 * bind time, and does nothing if no listener is set.
 */
package app.mvp.virus.risk;

import android.view.View;

public class RiskCancelClickListener implements View.OnClickListener {

    public final RiskAdapter owner;
    public final int pos;

    public RiskCancelClickListener(RiskAdapter owner, int pos) {
        this.owner = owner;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        if (RiskAdapter.getListener(owner) != null) {
            RiskAdapter.getListener(owner).onCancel(pos);
        }
    }
}
