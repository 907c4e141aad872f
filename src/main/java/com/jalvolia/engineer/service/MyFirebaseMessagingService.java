/*
 * Handles the messaging service's callbacks. A new token is stored under "regId" in ah_firebase
 * and announced in-process. A data message is broadcast to any registered screen and also posted
 * as a notification whose tap opens ActivitySplash.
 */
package com.jalvolia.engineer.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvolia.engineer.ActivitySplash;
import com.jalvolia.engineer.adapter.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // ActivitySplash sends it with update_fcm_id
        getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).apply();
        // A local broadcast reaches only receivers registered in this process at that moment.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; an absent "title" or "message" key gives null.
        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pushNotification").putExtra("message", message));
        // The "title" extra opens the app on Notifications
        Intent resultIntent = new Intent(getApplicationContext(), ActivitySplash.class);
        resultIntent.putExtra("title", title);
        NotificationUtils.showNotificationMessage(getApplicationContext(), title, message, resultIntent);
    }
}
