/*
 * Completion handler for a registration-token fetch.
 */
package app.cleaner.listener;

import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elrerix.cleaner.FcmMainActivity;

public class FcmTokenListener implements OnCompleteListener<String> {
    public final FcmMainActivity activity;

    public FcmTokenListener(FcmMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<String> task) {
        // On failure it logs a warning with the task's exception. On success it shows the token to
        // the user in a short toast on the activity.
        if (!task.isSuccessful()) {
            Log.w("FcmTokenListener", "Fetching FCM registration token failed", task.getException());
        } else {
            String token = task.getResult();
            String msg = "FCM registration Token:" + token;
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
