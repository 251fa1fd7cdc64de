/*
 * Click handler for the guide view; it only writes a fixed message to AppLogger.
 */
package app.guide;

import android.view.View;

import logging.core.AppLogger;

public class GuideClickListener implements View.OnClickListener {
    public GuideClickListener(GuideStepView stepView) {
    }

    @Override
    public void onClick(View v) {
        AppLogger.log("guild..引导层被点击了..");
    }
}
