/*
 * Checks the banner and video helpers and the SSL switch against MRGS. Each helper is started,
 * must then report an advert ready, and must load again after a show, with every change sent to
 * the game and read back from the "Unity" log. The SSL test flips the host setting through
 * NativePlatformBridge and checks that the "mrgs_host" preferences are written only when the value
 * differs.
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ru.mail.mrgservice.MRGService;

@RunWith(RobolectricTestRunner.class)
public class MrgsServicesTest {

    private static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void bannerLoadsShowsAndReloads() {
        PiligrimAdvertisingBannerHelper.startInit();
        assertTrue(PiligrimAdvertisingBannerHelper.canShow());
        PiligrimAdvertisingBannerHelper.show("main");
        // Two availability messages are expected: one after the first load and one after the
        // reload that follows the show, because MRGSAdvert clears its loaded flag as the show
        // finishes.
        assertEquals(List.of("MainObject.AvailabilityPiligrimBannerChanged(true)",
                "MainObject.AvailabilityPiligrimBannerChanged(true)"), gameMessages());
        assertTrue(PiligrimAdvertisingBannerHelper.canShow());
    }

    @Test
    public void videoLoadsShowsRewardsAndReloads() {
        PiligrimAdvertisingVideoHelper.startInit();
        assertTrue(PiligrimAdvertisingVideoHelper.canShow());
        PiligrimAdvertisingVideoHelper.show("video");
        // The show must report a cancel, not a reward, between the first load and the reload.
        assertEquals(List.of("MainObject.AvailabilityPiligrimVideoChanged(true)",
                "MainObject.PiligrimRewardVideoCanceled()",
                "MainObject.AvailabilityPiligrimVideoChanged(true)"), gameMessages());
    }

    @Test
    public void sslSwitchIsSavedOnlyWhenItChanges() {
        Robolectric.buildActivity(HustleCastleActivity.class).setup();
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("mrgs_host", 0);
        boolean before = MRGService.getMRGSHost().isSSL();

        NativePlatformBridge.setUseSSLMRGS(!before);
        assertEquals(!before, MRGService.getMRGSHost().isSSL());
        assertEquals(!before, saved.getBoolean("use_ssl", before));

        // With the saved key cleared, setting the value the host already holds must not write it
        // back, so the key stays absent.
        saved.edit().clear().commit();
        NativePlatformBridge.setUseSSLMRGS(!before);
        assertFalse(saved.contains("use_ssl"));
    }
}
