// Stand-in for Firebase Cloud Messaging's client service (the push server and its client library
// can't be had here): nothing pushes; a test or the start hands a RemoteMessage to
// onMessageReceived as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
