/*
 * Click handler for the middle guide view; it only writes a debug log and does not keep the item.
 */
package app.guide2;

import android.view.View;

public class MiddleGuideClickListener implements View.OnClickListener {

    public MiddleGuideClickListener(final MiddleGuideItem item) {
    }

    @Override
    public void onClick(View v) {
       timber.log.Timber.d("guild..引导层被点击了..");
    }
}
