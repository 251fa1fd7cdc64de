/*
 * Receives the Remote Config instance after fetchAndActivate succeeds.
 */
package app.util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public interface RemoteConfigCallback {

    void onConfigFetched(FirebaseRemoteConfig config);
}
