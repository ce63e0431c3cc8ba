/*
 * Receives Firebase Cloud Messaging messages, but onMessageReceived is empty, so an incoming
 * message triggers no action here.
 */
package com.brasanex.exam;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
