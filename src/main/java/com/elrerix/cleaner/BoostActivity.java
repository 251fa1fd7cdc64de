package com.elrerix.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.usage.UsageStats;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.AppUtils;
import app.util.ThreadUtils;

/**
 * Started when the floating ball is released on its boost target. On a worker thread it stops the
 * background processes of the recently used apps (as the accelerate screen does for the apps the
 * user selects), while a rocket flies up from the "y" extra off the top of the screen; the screen
 * then closes.
 */
public class BoostActivity extends Activity {
    public ImageView rocketView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.TRANSPARENT);
        rocketView = new ImageView(this);
        rocketView.setImageResource(R.drawable.ic_arrow_boost);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        root.addView(rocketView, params);
        setContentView(root);

        final float startY = getIntent().getFloatExtra("y", 0f);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (UsageStats stats : AppUtils.getUsageStatsList(getApplicationContext())) {
                    if (getPackageName().equals(stats.getPackageName())) {
                        continue;
                    }
                    try {
                        MyApplication.getActivityManager().killBackgroundProcesses(stats.getPackageName());
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        rocketView.setTranslationY(startY);
        rocketView.animate()
                .translationY(-startY)
                .setDuration(800L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
    }
}
