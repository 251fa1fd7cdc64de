/*
 * Runs one frame of an animated count-up on the new-user guide screen. Each frame sets the top
 * icon's alpha and the remaining size to the fraction step/total. It shows that size as two
 * formatted text parts, plus a checking label followed by the given text. The frame whose step
 * equals total - 1 ends loading and opens the clean page.
 */
package app.cleaner.listener;

import com.elrerix.cleaner.NewUserGuideActivity;
import com.elrerix.cleaner.R;

import app.util.FileSizeUtils;

public class AnimatedCountRunnable implements Runnable {
    public final NewUserGuideActivity holder;
    public final int step;
    public final int total;
    public final String text;

    public AnimatedCountRunnable(NewUserGuideActivity newUserGuideActivity, int step, int total, String text) {
        this.holder = newUserGuideActivity;
        this.step = step;
        this.total = total;
        this.text = text;
    }

    @Override
    public void run() {
        // Skips every view update once the activity is flagged destroyed.
        if (holder.destroyed) {
            return;
        }
        // The float cast avoids integer division. With step 3 and total 10 the alpha is 0.3, where
        // 3/10 in ints would give 0.
        NewUserGuideActivity.getTopIcon(holder).setAlpha((float) this.step / this.total);
        // Worked example: a total size of 1000 with step 3 of 10 sets the remaining size to 300.
        NewUserGuideActivity.setRemainingSize(holder, (long) (NewUserGuideActivity.getTotalSize(holder) * ((float) this.step / this.total)));
        String[] hints = FileSizeUtils.formatFileSizeParts(NewUserGuideActivity.getRemainingSize(holder));
        NewUserGuideActivity.getHintText1(holder).setText(hints[0]);
        NewUserGuideActivity.getHintText2(holder).setText(hints[1]);
        StringBuilder sb = new StringBuilder();
        sb.append(holder.getString(R.string.clean_checking_toast));
        sb.append(this.text);
        NewUserGuideActivity.getHintText3(holder).setText(sb.toString());
        // On this last frame the ratio is (total-1)/total, for example 0.9 when total is 10.
        if (step == total - 1) {
            NewUserGuideActivity.setLoadingStarted(holder, false);
            NewUserGuideActivity.showCleanPage(holder);
        }
    }
}
