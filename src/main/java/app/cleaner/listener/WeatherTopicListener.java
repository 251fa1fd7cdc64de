/*
 * Shows a short toast telling whether the weather topic subscription succeeded or failed.
 */
package app.cleaner.listener;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elrerix.cleaner.FcmMainActivity;

public class WeatherTopicListener implements OnCompleteListener<Void> {
    public final FcmMainActivity activity;

    public WeatherTopicListener(FcmMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        String text;
        // Only isSuccessful is checked. The failure message carries no exception detail.
        if (task.isSuccessful()) {
            text = "Subscribed to weather topic";
        } else {
            text = "Failed to subscribe to weather topic";
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
