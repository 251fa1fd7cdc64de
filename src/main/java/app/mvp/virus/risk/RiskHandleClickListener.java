/*
 * Forwards a handle tap to the adapter's current RiskActionListener as onHandle with the bound row
 * position; without a listener the tap is ignored.
 */
package app.mvp.virus.risk;

import android.view.View;

public class RiskHandleClickListener implements View.OnClickListener {

    public final RiskAdapter owner;
    public final int pos;

    public RiskHandleClickListener(RiskAdapter owner, int pos) {
        this.owner = owner;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        if (RiskAdapter.getListener(owner) != null) {
            RiskAdapter.getListener(owner).onHandle(pos);
        }
    }
}
