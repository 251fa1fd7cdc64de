package app.cleaner.core;

import android.content.Intent;
import android.view.View;

import com.elrerix.cleaner.SplashActivity;
import com.elrerix.cleaner.WebViewActivity;

/**
 * Opens the bundled privacy policy (WebViewActivity page 1) from the splash agreement text.
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final SplashActivity owner;

    public PrivacyClickListener(SplashActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, WebViewActivity.class);
        intent.putExtra("web_type", 1);
        owner.startActivity(intent);
    }
}
