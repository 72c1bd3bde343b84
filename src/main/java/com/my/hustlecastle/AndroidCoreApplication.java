package com.my.hustlecastle;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import ru.mail.mrgservice.MRGService;

/**
 * Base application: creates the notification channels and starts MRGS from Configuration, which
 * the subclass fills before calling onCreate.
 */
public class AndroidCoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Channels exist only from Android O.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(Configuration.DEFAULT_NOTIFICATION_CHANNEL_ID,
                    Configuration.DEFAULT_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT));
            nm.createNotificationChannel(new NotificationChannel(Configuration.IMPORTANT_NOTIFICATION_CHANNEL_ID,
                    Configuration.IMPORTANT_NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }

        MRGService.start(Configuration.MRGS_APP_ID, Configuration.MRGS_SECRET);
    }
}
