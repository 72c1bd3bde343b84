package com.my.hustlecastle;

/**
 * Values that HustleCastleApplication fills at start and that AndroidCoreApplication and the
 * notification code read.
 */
public class Configuration {
    public static String MRGS_APP_ID;
    public static String MRGS_SECRET;
    public static String SUPPORT_SECRET;

    public static String DEFAULT_NOTIFICATION_CHANNEL_ID;
    public static String DEFAULT_NOTIFICATION_CHANNEL_NAME;
    public static String IMPORTANT_NOTIFICATION_CHANNEL_ID;
    public static String IMPORTANT_NOTIFICATION_CHANNEL_NAME;

    public static int NOTIFICATION_TEXT_ID;
    public static int NOTIFICATION_TITLE_ID;
    public static int NOTIFICATION_ICON_ID;
    public static int NOTIFICATION_LAYOUT_ID;
}
