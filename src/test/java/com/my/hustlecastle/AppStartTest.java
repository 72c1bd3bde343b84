/*
 * Checks the app's start under Robolectric, which builds the manifest's Application before the
 * test body runs. The application must be HustleCastleApplication, must have made both
 * notification channels with their names and importances, and must have filled Configuration's
 * notification resource ids and PushNotifications.activityClass. It must also have started MRGS.
 * Every check reads state that the start left behind, so nothing here calls onCreate itself.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.my.hc.rpg.kingdom.simulator.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.mail.mrgservice.MRGService;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartFillsConfigurationCreatesChannelsAndStartsMrgs() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HustleCastleApplication);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel normal = nm.getNotificationChannel("hc_default");
        NotificationChannel important = nm.getNotificationChannel("hc_important");
        assertEquals("Notifications", normal.getName());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, normal.getImportance());
        assertEquals("Important notifications", important.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, important.getImportance());

        assertEquals(R.layout.notification_custom, Configuration.NOTIFICATION_LAYOUT_ID);
        assertEquals(R.id.text, Configuration.NOTIFICATION_TEXT_ID);
        assertEquals(R.id.title, Configuration.NOTIFICATION_TITLE_ID);
        assertEquals(R.id.icon, Configuration.NOTIFICATION_ICON_ID);
        assertEquals(HustleCastleActivity.class, PushNotifications.activityClass);

        // MRGService.start is what sets the shared advert, so a non-null advert shows that start
        // ran; before it, getMRGSAdvertising gives null.
        assertNotNull(MRGService.instance().getMRGSAdvertising());
    }
}
