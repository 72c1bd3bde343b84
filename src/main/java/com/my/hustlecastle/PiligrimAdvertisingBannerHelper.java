/*
 * Static singleton that wraps the shared MRGS advertising object for banner ads and reports
 * availability to the "MainObject" script. startInit fetches that object, registers itself for
 * load and show callbacks, and starts loading. A successful load sends "true" to
 * AvailabilityPiligrimBannerChanged and a load error sends "false". Each finished showing starts a
 * fresh load for next time. canShow and show catch exceptions, so failures surface only as false
 * or a log line.
 */
package com.my.hustlecastle;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import ru.mail.mrgservice.MRGService;
import ru.mail.mrgservice.advertising.MRGSAdvert;

public class PiligrimAdvertisingBannerHelper implements MRGSAdvert.LoadDelegate, MRGSAdvert.ShowDelegate {
    private static final String TAG = PiligrimAdvertisingBannerHelper.class.getCanonicalName();
    private MRGSAdvert advertising;

    private void init() {
        try {
            // Delegates are attached only on the first successful fetch; later calls reuse the
            // object and just start another load. If the service returns null, nothing loads and a
            // later call tries again.
            if (advertising == null) {
                advertising = MRGService.instance().getMRGSAdvertising();
                if (advertising != null) {
                    advertising.setLoadDelegate(this);
                    advertising.setShowDelegate(this);
                }
            }

            if (advertising != null) advertising.loadContent();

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
            Log.w(TAG, "Piligrim banner not initialized yet");
            return;
        }

        // Showing is skipped with a warning unless loaded content is ready, so a call made before
        // the availability message arrives does nothing.
        if (!canShowContent())
        {
            Log.w(TAG, "Piligrim banner can't show content");
            return;
        }

        try {
            advertising.showContent(placementID);
        } catch (Exception e) {
            Log.e(TAG, "advertising.showContent", e);
        }
    }

    @Override public void onAdvertisingLoaded() {
        UnityPlayer.UnitySendMessage("MainObject", "AvailabilityPiligrimBannerChanged", String.valueOf(true));
    }

    @Override public void onAdvertisingLoadingError() {
        Log.e(TAG, "Piligrim banner loading error");
        UnityPlayer.UnitySendMessage("MainObject", "AvailabilityPiligrimBannerChanged", String.valueOf(false));
    }

    @Override public void onAdvertisingFinished(boolean isRewarded) {
        // A rewarded finish sends "PiligrimRewardBannerCanceled" with an empty argument; a
        // non-rewarded finish sends nothing. Content is reloaded in both cases.
        if (isRewarded) {
            UnityPlayer.UnitySendMessage("MainObject", "PiligrimRewardBannerCanceled", "");
        }

        try {
            if (advertising != null) advertising.loadContent();
        } catch (Exception e) {
            Log.e(TAG, "advertising.loadContent", e);
        }
    }

    /**
     * Created when the class loads, so the static entry points always have an instance to call.
     */
    public static PiligrimAdvertisingBannerHelper instance = new PiligrimAdvertisingBannerHelper();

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
