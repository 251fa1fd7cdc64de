/*
 * Base activity that adds helpers for colouring the status bar and for starting another activity
 * with optional intent flags and an event_sign extra.
 */
package com.elrerix.cleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.mchange.v2.lang.StringUtils;

import app.util.StatusBarUtil;
import app.util.UiUtils;

public class NoStatusBarActivity extends BaseActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the bar colour, then turns on light status-bar icons when the colour is close to white,
     * so the icons stay visible.
     */
    public void applyStatusBarColor(@ColorInt int color) {
        StatusBarUtil.setStatusBarColor(this, color);
        boolean currentBdColor = UiUtils.isNearWhite(color);
        Window win = getWindow();
        UiUtils.setLightStatusBar(win, currentBdColor);
    }

    /**
     * Non-null flags replace all intent flags via setFlags. event_sign is added only when
     * sign passes the non-whitespace check.
     */
    public void launchActivity(@Nullable Integer flags,
                               Class clazz,
                               @Nullable String sign) {
        Intent i = new Intent(this, clazz);
        if (flags != null) {
            i.setFlags(flags);
        }
        if (StringUtils.nonWhitespaceString(sign)) {
            i.putExtra("event_sign", sign);
        }
        startActivity(i);
    }

    /**
     * Delegates to launchActivity unchanged.
     */
    public void navigateTo(@Nullable Integer flags, Class clazz, @Nullable String sign) {
        launchActivity(flags, clazz, sign);
    }

}
