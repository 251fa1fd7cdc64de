package app.cleaner.core;

import android.content.Intent;
import android.view.View;

import com.elrerix.cleaner.SplashActivity;
import com.elrerix.cleaner.WebViewActivity;

/**
 * Opens the bundled terms of service (WebViewActivity page 2) from the splash agreement text.
 */
public class ServiceClickListener implements View.OnClickListener {
    public final SplashActivity owner;

    public ServiceClickListener(SplashActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, WebViewActivity.class);
        intent.putExtra("web_type", 2);
        owner.startActivity(intent);
    }
}
