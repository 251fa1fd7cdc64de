package com.elrerix.cleaner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.keepalive.SinglePixelManager;

/**
 * A 1×1 pixel window in the top-left corner that SinglePixelManager starts to keep the process in
 * the foreground, and finishes again through the reference it registers here. ForegroundTracker
 * leaves it out of the foreground count.
 */
public class SinglePixelActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        SinglePixelManager.getInstance(getApplicationContext()).setActivity(this);
    }
}
