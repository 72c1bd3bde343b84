/*
 * Static singleton that manages a separate MRGS advertising object for video ads and reports
 * availability to the "MainObject" script. Unlike the banner helper, it obtains its own object
 * from createMRGSAdvertising(true) rather than the shared one. A successful load sends "true" to
 * AvailabilityPiligrimVideoChanged and a load error sends "false". Every finished showing triggers
 * a fresh load. canShow and show catch exceptions, so script code sees only false or a log entry.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ru.mail.mrgservice.MRGService;
import ru.mail.mrgservice.advertising.MRGSAdvert;

public class PiligrimAdvertisingVideoHelper implements MRGSAdvert.LoadDelegate, MRGSAdvert.ShowDelegate {
    private static final String TAG = PiligrimAdvertisingVideoHelper.class.getCanonicalName();
    private MRGSAdvert advertising;

    private void init() {
        try {
            // The advertising object is created once and kept; each later init call only starts
            // another load. If creation throws, the field stays null and a later startInit tries
            // again.
            if (advertising == null) {
                advertising = MRGService.instance().createMRGSAdvertising(true);
                advertising.setLoadDelegate(this);
                advertising.setShowDelegate(this);
            }

            advertising.loadContent();

        } catch (Exception e) {
            Log.e(TAG, "MRGService.instance().getMRGSAdvertising", e);
        }
    }

    private boolean canShowContent() {
        try {
            if (advertising != null && advertising.canShowContent())
            {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "advertising.canShowContent", e);
        }

        return false;
    }

    private void showContent(String placementID) {
        if (advertising == null)
        {
            Log.w(TAG, "Piligrim video not initialized yet");
            return;
        }

        // Showing is skipped with a warning unless loaded content is ready.
        if (!canShowContent())
        {
            Log.w(TAG, "Piligrim video can't show content");
            return;
        }

        try {
            advertising.showContent(placementID);
        } catch (Exception e) {
            Log.e(TAG, "advertising.showContent", e);
        }
    }

    @Override public void onAdvertisingLoaded() {
        UnityPlayer.UnitySendMessage("MainObject", "AvailabilityPiligrimVideoChanged", String.valueOf(true));
    }

    @Override public void onAdvertisingLoadingError() {
        Log.e(TAG, "Piligrim video loading error");
        UnityPlayer.UnitySendMessage("MainObject", "AvailabilityPiligrimVideoChanged", String.valueOf(false));
    }

    @Override public void onAdvertisingFinished(boolean isRewarded) {
        // A rewarded finish sends "PiligrimRewardVideoCanceled" with an empty argument; a
        // non-rewarded finish sends nothing. Both cases reload for the next view.
        if (isRewarded) {
            UnityPlayer.UnitySendMessage("MainObject", "PiligrimRewardVideoCanceled", "");
        }

        try {
            if (advertising != null)
                advertising.loadContent();
        } catch (Exception e) {
            Log.e(TAG, "advertising.loadContent", e);
        }
    }

    /**
     * Created when the class loads, so the static canShow, show and startInit always have an
     * instance.
     */
    public static PiligrimAdvertisingVideoHelper instance = new PiligrimAdvertisingVideoHelper();

    public static boolean canShow() {
        try {
            return instance.canShowContent();
        } catch (Exception e) {
            Log.e(TAG, "instance.canShowContent", e);
        }
        return false;
    }

    public static void show(String placementID) {
        try {
            instance.showContent(placementID);
        } catch (Exception e) {
            Log.e(TAG, "instance.showContent", e);
        }
    }

    public static void startInit() {
        instance.init();
    }
}
