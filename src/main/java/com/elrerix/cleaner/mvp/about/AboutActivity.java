/*
 * Builds the About screen in code as a vertical list: a title bar whose back icon closes the
 * screen, a centred line with the app name and version, and two centred link rows. Each row below
 * the title gets its own 16dp top-margin layout params from rowParams. A link click starts
 * WebViewActivity with an int under the "web_type" extra, which selects the page to show.
 */
package com.elrerix.cleaner.mvp.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerix.cleaner.NoStatusBarActivity;
import com.elrerix.cleaner.R;
import com.elrerix.cleaner.TitleView;
import com.elrerix.cleaner.WebViewActivity;

import app.util.AppUtils;
import app.util.DeviceUtils;
import app.util.StatusBarUtil;

/**
 * About screen opened from the Mine tab: app name and version, and links to the bundled privacy
 * policy and terms of service (WebViewActivity pages 1 and 2).
 */
public class AboutActivity extends NoStatusBarActivity {
    /**
     * Set in onCreate and null before it; it is also handed to StatusBarUtil.
     */
    public TitleView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TitleView(this);
        titleView.titleText.setText(R.string.about);
        titleView.backIcon.setOnClickListener(v -> finish());
        root.addView(titleView);

        TextView versionText = new TextView(this);
        versionText.setGravity(Gravity.CENTER);
        // The app name and the version name are joined by a single space; for a version name of
        // "2.1", the text is the app name followed by " 2.1".
        versionText.setText(getString(R.string.app_name) + " " + AppUtils.getAppVersionName());
        root.addView(versionText, rowParams());
        root.addView(createLink(R.string.privacy_policy, 1), rowParams());
        root.addView(createLink(R.string.service_description, 2), rowParams());
        setContentView(root);
        StatusBarUtil.setTransparentWithTitle(this, 0, titleView);
    }

    /**
     * A new params object is built on each call because a layout params instance belongs to one
     * child view. dpToPx converts the 16dp margin to pixels for the current screen.
     */
    public final LinearLayout.LayoutParams rowParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DeviceUtils.dpToPx(16);
        return params;
    }

    /**
     * The lambda captures webType, so each row starts WebViewActivity with its own page number.
     */
    public final TextView createLink(int textId, int webType) {
        TextView link = new TextView(this);
        link.setGravity(Gravity.CENTER);
        link.setText(textId);
        link.setOnClickListener(v -> {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_type", webType);
            startActivity(intent);
        });
        return link;
    }
}
