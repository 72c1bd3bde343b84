// Stand-in for the MRGS service SDK (the maker's SDK can't be had here): it is started with the
// app id and secret, hands out the advertising stand-ins once started, and keeps the host setting.
package ru.mail.mrgservice;

import android.content.Context;
import android.util.Log;

import ru.mail.mrgservice.advertising.MRGSAdvert;

public class MRGService {
    private static final MRGService service = new MRGService();
    private static Context appContext;
    private static MRGSHost host;

    private MRGSAdvert advertising;

    public static MRGService instance() {
        return service;
    }

    /**
     * Starts the service; until then both advertising calls give null.
     */
    public static void start(String appId, String secret) {
        Log.d("MRGS", "Started for app " + appId);
        service.advertising = new MRGSAdvert(false);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Read from the saved preferences when first got once the app context is set.
     */
    public static MRGSHost getMRGSHost() {
        if (host == null) host = new MRGSHost(appContext);
        return host;
    }

    /**
     * The service's own shared advert, not rewarded.
     */
    public MRGSAdvert getMRGSAdvertising() {
        return advertising;
    }

    public MRGSAdvert createMRGSAdvertising(boolean rewarded) {
        return advertising == null ? null : new MRGSAdvert(rewarded);
    }
}
