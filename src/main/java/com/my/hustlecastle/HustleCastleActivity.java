package com.my.hustlecastle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity on Unity's player. It tells whether the game is in the foreground
 * and hands permission results on to Permissions.
 */
public class HustleCastleActivity extends UnityPlayerActivity {
    private static boolean applicationActive;

    /**
     * True from onResume to onPause.
     */
    public static boolean isApplicationActive() {
        return applicationActive;
    }

    @Override
    protected void onResume() {
        super.onResume();
        applicationActive = true;
    }

    @Override
    protected void onPause() {
        applicationActive = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
