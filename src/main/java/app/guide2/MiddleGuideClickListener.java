package app.guide2;

import android.view.View;

public class MiddleGuideClickListener implements View.OnClickListener {

    /**
     * The item is not kept. A click only logs.
     */
    public MiddleGuideClickListener(final MiddleGuideItem item) {
    }

    @Override
    public void onClick(View v) {
       u1.a.b.a("guild..引导层被点击了..");
    }
}
