/*
 * Receives Firebase Cloud Messaging callbacks. A message with a data payload queues a one-time
 * MyWorker job through WorkManager. A refreshed registration token is copied into
 * MyApplication.fcmToken and the device entity when it differs from the stored one.
 */
package com.elrerix.cleaner.service;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elrerix.cleaner.MyApplication;

import app.util.AppUtils;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final void enqueueWorker() {
        OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(MyWorker.class)
                        .build();

        WorkManager.getInstance().beginWith(request).enqueue();
    }

    public final void updateFcmToken(String fcmToken) {
        // Stores the token when none is held yet or when it differs from the stored one. The
        // comparison ignores case, so a token that differs only in letter case is not written.
        if (MyApplication.fcmToken == null || MyApplication.fcmToken.isEmpty() || !fcmToken.equalsIgnoreCase(MyApplication.fcmToken)) {
            MyApplication.fcmToken = fcmToken;
            AppUtils.getDeviceEntity().setFcmToken(fcmToken);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("From: %s", remoteMessage.getFrom());
        // Only a non-empty data map schedules the worker; a notification-only message is just
        // logged.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: %s", remoteMessage.getData());
            enqueueWorker();
        }

        if (remoteMessage.getNotification() != null) {
            Timber.d("Message Notification Body: %s", remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Timber.d("Refreshed token: %s", token);
        updateFcmToken(token);
    }
}
