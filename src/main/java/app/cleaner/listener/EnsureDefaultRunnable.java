/*
 * Makes sure a user token exists. It loads the stored token and registers a new user only when
 * that token is null or empty.
 */
package app.cleaner.listener;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;

import app.util.AuthTokenHolder;

public class EnsureDefaultRunnable implements Runnable {

    public EnsureDefaultRunnable(OnCompleteListener<String> initializer) {
    }

    @Override
    public void run() {
        String token = AuthTokenHolder.loadToken();
        // TextUtils.isEmpty is true for both null and "", so either case leads to registration.
        if (!TextUtils.isEmpty(token)) {
            return;
        }
        AuthTokenHolder.registerNewUser();
    }

}
