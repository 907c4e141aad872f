// Stand-in for Firebase Cloud Messaging's service base class: the push server can't be had.
// The push server's part (a new token, a message) is played by calling these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * onBind returns null here, so nothing can bind, unlike Firebase's own service, whose onBind
     * is final and hands back a binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
