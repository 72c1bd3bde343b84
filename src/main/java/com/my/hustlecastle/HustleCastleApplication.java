/*
 * Application entry point that fills the shared Configuration fields, and the activity class
 * PushNotifications opens on tap, before the base class's onCreate runs. After that it gives the
 * MRGS service the application context and turns on automatic restoring of billing transactions.
 */
package com.my.hustlecastle;

import com.my.hc.rpg.kingdom.simulator.lib.R;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGService;

public class HustleCastleApplication extends AndroidCoreApplication {

    private void initConfiguration() {
        Configuration.MRGS_APP_ID = "YOUR_MRGS_APP_ID";
        Configuration.MRGS_SECRET = "YOUR_MRGS_SECRET";
        Configuration.SUPPORT_SECRET = "YOUR_SUPPORT_SECRET";

        PushNotifications.activityClass = HustleCastleActivity.class;

        // Channel ids and names come from string resources. The layout and view ids set below are
        // the ones PushNotifications.onReceive uses to build its custom view.
        Configuration.DEFAULT_NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        Configuration.DEFAULT_NOTIFICATION_CHANNEL_NAME = getString(R.string.default_notification_channel_name);

        Configuration.IMPORTANT_NOTIFICATION_CHANNEL_ID = getString(R.string.important_notification_channel_id);
        Configuration.IMPORTANT_NOTIFICATION_CHANNEL_NAME = getString(R.string.important_notification_channel_name);

        Configuration.NOTIFICATION_TEXT_ID = R.id.text;
        Configuration.NOTIFICATION_TITLE_ID = R.id.title;
        Configuration.NOTIFICATION_ICON_ID = R.id.icon;
        Configuration.NOTIFICATION_LAYOUT_ID = R.layout.notification_custom;
    }

	@Override
    public void onCreate() {
        // Calling this before super.onCreate() puts every Configuration value in place before the
        // base class starts.
        initConfiguration();
        super.onCreate();
        MRGService.setAppContext(this.getApplicationContext());
		MRGSBilling.instance().autoRestoreTransactions(true);
    }
}
