/*
 * Runs the main native calls in order inside one test and prints each result instead of asserting.
 * It covers the permission grant, both adverts, the MRGS SSL switch, two local notifications fired
 * by hand, a push while paused, and a final cancel-all. Messages to the game come from the "Unity"
 * log, which is cleared once printed, so each batch shows only what the latest steps sent.
 */
package com.my.hustlecastle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import ru.mail.mrgservice.MRGService;

/**
 * The app's start: Robolectric creates the Application from the manifest, the activity is
 * launched, and this plays the part of the game's Unity scripts, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    private static void printGameMessages() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) System.out.println("  game receives " + item.msg);
        ShadowLog.clear();
    }

    @Test
    public void playTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HustleCastleActivity> game = Robolectric.buildActivity(HustleCastleActivity.class).setup();
        HustleCastleActivity activity = game.get();
        System.out.println(app.getClass().getSimpleName() + " started, " + activity.getClass().getSimpleName()
                + " active: " + HustleCastleActivity.isApplicationActive());

        // False here; it is expected to be true once the grant and the delivered result below have
        // both happened.
        System.out.println("hasPermission(1): " + Permissions.hasPermission(1));
        Permissions.requestPermission(1, "Accounts", "The game links your account.", "OK", "Canceled",
                "Allow it in the settings.", "Settings", "Canceled");
        System.out.println("system asked for: " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Both steps are needed: hasPermission follows the application's grant, while the game is
        // only told through the result delivered to the activity.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.onRequestPermissionsResult(Permissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        System.out.println("hasPermission(1): " + Permissions.hasPermission(1));
        printGameMessages();

        PiligrimAdvertisingBannerHelper.startInit();
        System.out.println("banner canShow: " + PiligrimAdvertisingBannerHelper.canShow());
        PiligrimAdvertisingBannerHelper.show("main");
        PiligrimAdvertisingVideoHelper.startInit();
        System.out.println("video canShow: " + PiligrimAdvertisingVideoHelper.canShow());
        PiligrimAdvertisingVideoHelper.show("reward");
        printGameMessages();

        // Prints false, since the host keeps the value just set.
        NativePlatformBridge.setUseSSLMRGS(false);
        System.out.println("MRGS uses SSL: " + MRGService.getMRGSHost().isSSL());

        PushNotifications.cancelAllNotifications();
        PushNotifications.postNotification("Your mine is full", "Collect the gold", 3600, "open_mine", "hc_important");
        PushNotifications.postNotification("Daily gift", "Come and take it", 0, "", "");
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Rounds to the nearest second: adding 500 ms before the integer division by 1000
            // turns 3,599,990 ms into 3600 instead of 3599.
            System.out.println("alarm in " + (alarm.triggerAtTime - System.currentTimeMillis() + 500) / 1000 + " s: id "
                    + intent.getIntExtra("NOTIFICATION_ID", -1) + " \"" + intent.getStringExtra("NOTIFICATION_TITLE") + "\"");
            // Each alarm is fired at once by hand, whatever its time, so both notifications are
            // posted now.
            new PushNotifications().onReceive(app, intent);
        }

        // Paused first, because a push is shown only while the game is out of the foreground. This
        // push has no title, so its title falls back to the default.
        game.pause();
        Robolectric.setupService(HcFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(Map.of(
                "aps", "{\"alert\":\"Your castle was attacked\",\"channelid\":\"hc_important\"}", "ref", "42")));
        for (Notification shown : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification on " + shown.getChannelId() + ": \"" + shown.extras.getString(Notification.EXTRA_TITLE)
                    + "\" - " + shown.extras.getString(Notification.EXTRA_TEXT));
        }

        // Expected to print zero alarms and zero notifications, since a cancel-all removes both.
        PushNotifications.cancelAllNotifications();
        System.out.println("after cancelAllNotifications: " + alarms.getScheduledAlarms().size() + " alarms, "
                + shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() + " notifications");
    }
}
