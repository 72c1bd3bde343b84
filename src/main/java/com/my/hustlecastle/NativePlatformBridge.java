/*
 * Lets script code switch whether the MRGS host uses SSL. The switch runs on the UI thread and is
 * saved with the application context only when the requested value differs from the current one.
 */
package com.my.hustlecastle;

import com.unity3d.player.UnityPlayer;

import ru.mail.mrgservice.MRGService;

public class NativePlatformBridge {

	private static final String TAG = NativePlatformBridge.class.getCanonicalName();

	public static void setUseSSLMRGS(final boolean use) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
        		if (MRGService.getMRGSHost().isSSL() != use) {
        			MRGService.getMRGSHost().setUseSSL(use);
        			MRGService.getMRGSHost().save(UnityPlayer.currentActivity.getApplicationContext());
        		}
        	}
		});
	}
}
