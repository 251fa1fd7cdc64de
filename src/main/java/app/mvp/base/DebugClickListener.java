/*
 * Per-row click listener for the debug list: it stamps the clicked view's tag with the holder's
 * current adapter position, then forwards the click to the adapter's item listener if one is set.
 */
package app.mvp.base;

import android.view.View;

import com.elrerix.cleaner.mvp.DebugActivity;

public class DebugClickListener implements View.OnClickListener {

    public final DebugActivity.DebugAdapter callback;
    public final DebugActivity.DebugViewHolder holder;

    public DebugClickListener(DebugActivity.DebugAdapter callback, DebugActivity.DebugViewHolder holder) {
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        v.setTag(holder.getBindingAdapterPosition());
        if (DebugActivity.DebugAdapter.getOnItemClickListener(callback) != null) {
            DebugActivity.DebugAdapter.getOnItemClickListener(callback).onClick(v);
        }
    }
}
