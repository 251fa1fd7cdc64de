package com.elrerix.cleaner;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;

import app.cleaner.listener.FcmTokenListener;
import app.cleaner.listener.WeatherTopicListener;

/**
 * FCM debug screen (no entry in the app): on start it toasts the registration token and the
 * result of subscribing to the "weather" topic.
 */
public class FcmMainActivity extends NoStatusBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(this));
        FirebaseMessaging.getInstance().subscribeToTopic("weather").addOnCompleteListener(new WeatherTopicListener(this));
    }
}
