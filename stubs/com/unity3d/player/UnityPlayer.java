// Stand-in for Unity's player (the Unity engine that hosts this code is not rebuilt here): it
// holds the current activity and, in place of the game's scripts, writes each message sent to
// them to the log under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Logs the call as gameObject.method(arg), e.g. MainObject.PermissionsGranted(android.permission.GET_ACCOUNTS).
     */
    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
