/*
 * Builds the manual index in code: a title bar whose back icon closes the screen, followed by five
 * text rows. Each row comes from createEntry and gets fresh layout params with 16dp top and left
 * margins. A row click starts WebViewActivity with the row's number under the "web_type" extra.
 * Unlike the About screen, the rows keep the default left alignment, with the left margin as an
 * indent.
 */
package com.elrerix.cleaner.mvp.usermanual;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.WebViewActivity;

import app.util.DeviceUtils;
import app.util.StatusBarUtil;

/**
 * User manual index opened from the Mine tab. Each row opens one bundled manual page in
 * WebViewActivity: 3 clean, 4 accelerate, 5 battery saving, 6 permission manager, 7 cooling.
 */
public class UserManualActivity extends NoStatusBarActivity {
    /**
     * Set in onCreate; it is passed to StatusBarUtil once the content view is set.
     */
    public TitleView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TitleView(this);
        titleView.titleText.setText(R.string.user_manual);
        titleView.backIcon.setOnClickListener(v -> finish());
        root.addView(titleView);

        root.addView(createEntry(R.string.func_clean_junks, 3), rowParams());
        root.addView(createEntry(R.string.feature_accelerate, 4), rowParams());
        root.addView(createEntry(R.string.feature_battery, 5), rowParams());
        root.addView(createEntry(R.string.permission_title, 6), rowParams());
        root.addView(createEntry(R.string.feature_cpu_cooler, 7), rowParams());
        setContentView(root);
        StatusBarUtil.setTransparentWithTitle(this, 0, titleView);
    }

    /**
     * A fresh object is returned on each call, since one layout params instance cannot be shared
     * by several rows; 16dp is converted to pixels for both margins.
     */
    public final LinearLayout.LayoutParams rowParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DeviceUtils.dpToPx(16);
        params.leftMargin = DeviceUtils.dpToPx(16);
        return params;
    }

    /**
     * webType is captured by the click lambda, so the row for 3 always opens page 3.
     */
    public final TextView createEntry(int textId, int webType) {
        TextView entry = new TextView(this);
        entry.setText(textId);
        entry.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_type", webType);
            startActivity(intent);
        });
        return entry;
    }
}
