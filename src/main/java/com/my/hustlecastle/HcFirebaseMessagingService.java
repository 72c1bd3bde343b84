/*
 * Turns an incoming Firebase data message into a system notification, but only while the game
 * activity reports it is not active. The payload's "aps" entry is a JSON string that MRGSJson
 * parses into a map. Its "alert" value gives the body text and "title" gives the heading, falling
 * back to the app label from GetAppTitle. On Android O or later, "channelid" picks the channel.
 * The numeric "ref" entry serves as both the PendingIntent request code and the notification id,
 * so a later message with the same ref replaces the earlier one instead of stacking. The
 * notification carries a custom RemoteViews layout filled with the same title, text and the
 * application icon.
 */
package com.my.hustlecastle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.hc.rpg.kingdom.simulator.lib.R;

import java.util.Map;

import ru.mail.mrgservice.MRGSJson;
import ru.mail.mrgservice.MRGSMap;

public class HcFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "HcFMS";

    /**
     * Returns the application's visible label from PackageManager. It returns an empty string when
     * there is no manager or the package lookup fails. It is used only as the fallback title.
     */
    private String GetAppTitle() {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();

        if (pm == null) return "";

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return pm.getApplicationLabel(ai).toString();

        } catch (PackageManager.NameNotFoundException e) {}
        return "";
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived.");

        // Pushes are dropped while the activity is in the foreground, so no system notification
        // appears for a game that is already on screen.
        if (HustleCastleActivity.isApplicationActive()) {
            Log.d(TAG, "App is active. Server push will not be shown.");
            return;
        }

        Map<String,String> data =  message.getData();
        // Only messages whose data carries an "aps" JSON string are handled; any other data
        // message is logged and ignored.
        String stringMap = data.get("aps");

        if (stringMap == null) {
            Log.d(TAG, String.format("Receive push notification with wrong format: %s. Skip it.",data));
            return;
        }

        Context context = getApplicationContext();
        MRGSMap mrgsMap = MRGSJson.mapWithString(stringMap);

        if (mrgsMap == null) {
            Log.d(TAG, "Map with string " + stringMap + " returns null. Skip it.");
            return;
        }

        long timestamp = System.currentTimeMillis();
        Object messageObject = mrgsMap.valueForKey("alert");

        // A missing or non-string alert, such as a nested object, ends handling silently without a
        // log line.
        if (messageObject == null || !(messageObject instanceof String)) return;

        String push_message = messageObject.toString();
        Object titleObject = mrgsMap.valueForKey("title");
        String push_title;

        // An empty title counts as missing, so {"alert":"Hi","title":""} is shown under the app
        // label.
        if (titleObject instanceof String && !titleObject.equals("")) {
            push_title = (String) titleObject;
        } else {
            push_title = GetAppTitle();
        }

        // "ref" must hold a decimal integer. It keys both the PendingIntent and the notification,
        // so ref "7" gives request code 7 and notification id 7.
        int refInt = Integer.parseInt(data.get("ref"));

        Intent intent = new Intent(context, HustleCastleActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, refInt, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = context.getResources();
        boolean isAtLeastO = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;

        // The icons are looked up by resource name at runtime, so the drawables only need to exist
        // under these names in the app's package.
        int resID_small = res.getIdentifier("notification_small" , "drawable", context.getPackageName());
        int resID_large = res.getIdentifier("notification_large" , "drawable", context.getPackageName());

        String channelId = "hc_default";

        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(push_title)
                .setContentText(push_message)
                .setTicker(push_title)
                .setWhen(timestamp)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setSmallIcon(resID_small)
                .setLargeIcon(BitmapFactory.decodeResource(res, resID_large));

        // Notification channels exist only from Android O, so older versions skip setChannelId. A
        // payload "channelid" overrides the "hc_default" channel.
        if (isAtLeastO) {
            Object channel = mrgsMap.valueForKey("channelid");

            if (channel != null) {
                channelId = channel.toString();
            }

            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();

        // The custom view is assigned to the built notification's contentView, replacing the
        // standard collapsed layout. If the icon lookup fails, the icon is only logged and left
        // unset, and the notification is still posted.
        RemoteViews notificationView = new RemoteViews(context.getPackageName(),R.layout.notification_custom);

        notificationView.setTextViewText(R.id.text,push_message);
        notificationView.setTextViewText(R.id.title,push_title);

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            notificationView.setImageViewResource(R.id.icon, ai.icon);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "onMessageReceived", e);
        }

        notification.contentView = notificationView;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(refInt,notification);
    }
}
