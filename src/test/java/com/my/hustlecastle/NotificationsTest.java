/*
 * Checks both ways a notification reaches the player: a server push handed to
 * HcFirebaseMessagingService, and a local notification that PushNotifications.postNotification
 * schedules as an alarm. PushNotifications.onReceive posts that notification when the alarm's
 * intent comes back. The game is launched and then paused before each test, because a push must be
 * shown only while the game is not in the foreground. Alarms and notifications are read from
 * Robolectric's shadows of AlarmManager and NotificationManager.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.my.hc.rpg.kingdom.simulator.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private ActivityController<HustleCastleActivity> game;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void launchThenLeaveTheGame() {
        app = RuntimeEnvironment.getApplication();
        // pause() clears HustleCastleActivity's foreground flag; a later resume() sets it again.
        game = Robolectric.buildActivity(HustleCastleActivity.class).setup().pause();
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Builds the data a push carries: the JSON under "aps", left out when null, and "ref" 7, which
     * the tests expect to become the notification's id.
     */
    private void push(String aps) {
        Map<String, String> data = new HashMap<>();
        if (aps != null) data.put("aps", aps);
        data.put("ref", "7");
        Robolectric.setupService(HcFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * The Intent that the alarm's PendingIntent was made with, which is what the system would hand
     * to onReceive when the alarm fires.
     */
    private Intent fired(ShadowAlarmManager.ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void serverPushIsShown() {
        push("{\"alert\":\"Your castle is ready\",\"title\":\"Castle\",\"channelid\":\"hc_important\"}");
        Notification shown = notifications.getNotification(7);
        assertEquals("Castle", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your castle is ready", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("hc_important", shown.getChannelId());
        assertEquals(R.layout.notification_custom, shown.contentView.getLayoutId());
        assertEquals(HustleCastleActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serverPushRules() {
        // A push without a title must fall back to "Game", and one without a channel id must fall
        // back to hc_default.
        push("{\"alert\":\"No title\"}");
        assertEquals("Game", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hc_default", notifications.getNotification(7).getChannelId());
        app.getSystemService(NotificationManager.class).cancelAll();

        // A push with no aps, with text that isn't JSON, or with a non-string alert must each show
        // nothing. So must a valid push once the game is resumed. All four are checked together at
        // the end.
        push(null);
        push("not json");
        push("{\"alert\":5}");
        game.resume();
        push("{\"alert\":\"While playing\"}");
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void postNotificationSchedulesAnAlarm() {
        long now = System.currentTimeMillis();
        PushNotifications.postNotification("Shop", "Sale", 3600, "open_shop", "hc_important");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 3600 s is 3,600,000 ms after now; the 5 s margin covers the time between reading the
        // clock and the call.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 3600_000L) < 5000);
        Intent intent = fired(alarm);
        assertEquals(PushNotifications.class.getName(), intent.getComponent().getClassName());
        assertEquals("Shop", intent.getStringExtra("NOTIFICATION_TITLE"));
        assertEquals("Sale", intent.getStringExtra("NOTIFICATION_TEXT"));
        assertEquals("open_shop", intent.getStringExtra("NOTIFICATION_ACTION"));
        assertEquals("hc_important", intent.getStringExtra("NOTIFICATION_CHANNEL"));
        assertTrue(intent.hasExtra("NOTIFICATION_ID"));
    }

    @Test
    public void firedAlarmPostsTheNotification() {
        // Cancelling first restarts the ids, so the two posts get ids 1 and 2, and the
        // notifications are looked up by those ids.
        PushNotifications.cancelAllNotifications();
        PushNotifications.postNotification("Shop", "Sale", 0, "open_shop", "hc_important");
        PushNotifications.postNotification("Mine", "Gold", 0, "", "");
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            new PushNotifications().onReceive(app, fired(alarm));
        }

        Notification shop = notifications.getNotification(1);
        assertEquals("Shop", shop.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sale", shop.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("hc_important", shop.getChannelId());
        assertEquals(R.layout.notification_custom, shop.contentView.getLayoutId());
        Intent tap = shadowOf(shop.contentIntent).getSavedIntent();
        assertEquals(HustleCastleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("open_shop", tap.getStringExtra("NOTIFICATION_ACTION"));

        // The empty channel must fall back to hc_default.
        assertEquals("hc_default", notifications.getNotification(2).getChannelId());
    }

    @Test
    public void cancelAllRemovesAlarmsAndNotificationsAndRestartsIds() {
        PushNotifications.cancelAllNotifications();
        // Three alarms with ids 1 to 3. Only the first is fired, and its PendingIntent is then
        // cancelled.
        PushNotifications.postNotification("A", "a", 30, null, null);
        PushNotifications.postNotification("B", "b", 60, null, null);
        PushNotifications.postNotification("C", "c", 90, null, null);
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        new PushNotifications().onReceive(app, fired(first));
        first.operation.cancel(); // fired, and nothing holds its intent any more: a gap at id 1

        PushNotifications.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(notifications.getAllNotifications().isEmpty());

        PushNotifications.postNotification("D", "d", 60, null, null);
        // After a cancel-all the next id is 1 again, and that one alarm is the only one scheduled.
        assertEquals(1, fired(alarms.getNextScheduledAlarm()).getIntExtra("NOTIFICATION_ID", -1));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
