/*
 * Schedules local notifications with AlarmManager and posts them when each alarm fires.
 * postNotification packs title, text, id and an optional action and channel into a broadcast
 * intent aimed at this receiver. It also sets the id as the intent's data URI so each alarm gets
 * its own PendingIntent, then advances the static id counter. onReceive rebuilds the notification
 * from those extras, using activityClass as the tap target and Configuration's layout and view ids
 * for the custom view. cancelAllNotifications clears shown notifications, cancels alarms for ids 1
 * to 100 and restarts the counter at 1.
 */
package com.my.hustlecastle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.unity3d.player.UnityPlayer;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class PushNotifications extends BroadcastReceiver {
    private static final String TAG = PushNotifications.class.getCanonicalName();

    /**
     * cancelAllNotifications sweeps ids 1 to 100. postNotification logs an error once the counter
     * passes 8, or passes 100, but still schedules the alarm.
     */
    private static final int MAX_NOTIFICATION_ID      = 100;
    private static final int MAX_VALID_NOTIFICATION_ID = 8;

    private static final int MIN_NOTIFICATION_ID      = 1;

    /**
     * Next id to assign. Being static, it holds the int default of 0 in a new process until
     * cancelAllNotifications sets it to 1.
     */
    private static int notificationIdSequence;

    public static void cancelAllNotifications()
    {
        Log.d(TAG,"Cancel all notifications");
        // cancelAll removes notifications already on screen; alarms that have not fired yet are
        // cancelled by the loop below.
        NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        Context context = UnityPlayer.currentActivity.getApplicationContext();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, PushNotifications.class);

        // Each alarm's intent differs only by its data URI (the id), so FLAG_NO_CREATE finds
        // exactly that alarm's PendingIntent or returns null. An id with none (never scheduled, or
        // fired and released) is skipped, so the alarms after a gap are cancelled too.
        for (int i = MIN_NOTIFICATION_ID; i <= MAX_NOTIFICATION_ID; ++i)
        {
            intent.setData(Uri.parse(String.valueOf(i)));
            PendingIntent pIntent =  PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
            if (pIntent == null)
            {
                Log.d(TAG, "skip i="+i);
                continue;
            }
            Log.d(TAG, "pIntent.cancel() i="+i);
            alarmManager.cancel(pIntent);
            pIntent.cancel();
        }

        // After a full cancel, ids start again from the bottom of the range.
        notificationIdSequence = MIN_NOTIFICATION_ID;
    }

    /**
     * Activity opened when a fired notification is tapped. It must be set before any alarm fires;
     * the application class sets it at startup.
     */
    public static Class activityClass;
    public static void postNotification(String title, String text, int delayInSec, String action, String channelId)
    {
        try
        {
            // The delay in seconds becomes an absolute wall-clock time, e.g. 3600 gives now +
            // 3,600,000 ms. The 1000L keeps the product in long arithmetic.
            long timestamp = System.currentTimeMillis() + delayInSec * 1000L;
            if(notificationIdSequence > MAX_NOTIFICATION_ID)
            {
                Log.e(TAG, "Max notification id was reached!");
            }
            else if(notificationIdSequence > MAX_VALID_NOTIFICATION_ID)
            {
                Log.e(TAG, "Max valid notification id was reached!");
            }

            // Only a negative delay large enough to land at or before the epoch returns early. Any
            // other past time is still scheduled and fires at once.
            if (timestamp <= 0)
                return;

            Activity activity = UnityPlayer.currentActivity;
            Intent notificationIntent = new Intent(activity, PushNotifications.class);

            notificationIntent.putExtra("NOTIFICATION_TITLE", title);
            notificationIntent.putExtra("NOTIFICATION_TEXT", text);
            notificationIntent.putExtra("NOTIFICATION_ID", notificationIdSequence);

            if (action != null && action.length() != 0) {
                notificationIntent.putExtra("NOTIFICATION_ACTION", action);
            }

            if (channelId != null && channelId.length() != 0) {
                notificationIntent.putExtra("NOTIFICATION_CHANNEL", channelId);
            }

            // Without a distinct data URI, every alarm would share one PendingIntent (same
            // component, request code 0), and each call would replace the previous alarm.
            notificationIntent.setData(Uri.parse(String.valueOf(notificationIdSequence)));

            AlarmManager am = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, timestamp, PendingIntent.getBroadcast(activity, 0, notificationIntent, 0));

            // The counter advances only after the alarm is set, so an exception above leaves the
            // id free for the next call.
            ++notificationIdSequence;
        }
        catch(Exception ex) {
            Log.d(TAG, ExceptionUtils.getMessage(ex));
        }
    }

    public void onReceive(Context context, Intent intent) {
        try
        {
            String text = intent.getStringExtra("NOTIFICATION_TEXT");
            String title = intent.getStringExtra("NOTIFICATION_TITLE");
            // Falls back to -1 when the extra is missing.
            int id = intent.getIntExtra("NOTIFICATION_ID", -1);

            Resources res = context.getResources();
            int resID_small = res.getIdentifier("notification_small" , "drawable", context.getPackageName());
            int resID_large = res.getIdentifier("notification_large" , "drawable", context.getPackageName());

            // Tapping opens activityClass, passing the action along only when one was given at
            // scheduling time.
            Intent i = new Intent(context, activityClass);

            if (intent.getStringExtra("NOTIFICATION_ACTION") != null) {
                i.putExtra("NOTIFICATION_ACTION", intent.getStringExtra("NOTIFICATION_ACTION"));
            }

            Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(resID_small)
                .setLargeIcon(BitmapFactory.decodeResource(res, resID_large))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT));

            boolean isAtLeastO = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;

            // Channels apply only from Android O; without a stored channel the notification goes
            // to "hc_default".
            if (isAtLeastO) {
                String channel = intent.getStringExtra("NOTIFICATION_CHANNEL");

                builder.setChannelId(
                    channel != null ? channel : "hc_default"
                );
            }

            Notification notification = builder.build();

            // The view ids come from Configuration, which the application class fills from its
            // resources at startup.
            RemoteViews notificationView = new RemoteViews(context.getPackageName(), Configuration.NOTIFICATION_LAYOUT_ID);

            notificationView.setTextViewText(Configuration.NOTIFICATION_TEXT_ID, text);
            notificationView.setTextViewText(Configuration.NOTIFICATION_TITLE_ID, title);

            PackageManager pm = context.getPackageManager();
            // A failed package lookup throws here and is caught below, so no notification is
            // posted for that alarm.
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            notificationView.setImageViewResource(Configuration.NOTIFICATION_ICON_ID, ai.icon);

            notification.contentView = notificationView;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the scheduled id means a later alarm with the same id replaces an
            // earlier notification from this receiver.
            nm.notify(id, notification);
        }
        catch (Exception ex)
        {
            Log.e(TAG, ExceptionUtils.getMessage(ex));
        }
    }
}
