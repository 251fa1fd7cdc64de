/*
 * Completion listener for fetchAndActivate. On success it logs the result, marks the manager as
 * fetched and, if a callback was given, passes it the manager's config. On failure it only logs.
 */
package app.util;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import logging.core.AppLogger;

public class RemoteConfigListener2 implements OnCompleteListener<Boolean> {
    public final RemoteConfigManager2 manager;
    public final RemoteConfigCallback callback;

    public RemoteConfigListener2(RemoteConfigManager2 manager, RemoteConfigCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            // The result reports whether newly fetched values were activated; fetched is set true
            // in both cases.
            AppLogger.debug("Config params updated: %s", task.getResult());
            manager.fetched = true;
            if (callback != null) {
                callback.onConfigFetched(RemoteConfigManager2.getConfig(manager));
            }
        } else {
            AppLogger.debug("Fetch failed");
        }
    }
}
