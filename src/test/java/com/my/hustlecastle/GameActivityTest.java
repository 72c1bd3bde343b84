/*
 * Drives HustleCastleActivity and Permissions through Robolectric with a fresh, resumed activity
 * for each test, asking for GET_ACCOUNTS and granting or denying it to walk the rationale dialog,
 * the settings dialog and the message to the game. Results are fed in through the activity's
 * onRequestPermissionsResult, as the system would deliver them. What the game receives is read
 * back from the log under the tag "Unity", where UnityPlayer.UnitySendMessage writes each call as
 * gameObject.method(arg).
 */
package com.my.hustlecastle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<HustleCastleActivity> controller;
    private HustleCastleActivity activity;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so each test begins with this activity as
        // UnityPlayer.currentActivity and the foreground flag true.
        controller = Robolectric.buildActivity(HustleCastleActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The tests expect permission number 1 to stand for GET_ACCOUNTS. Each dialog text is distinct
     * so that a check can tell which dialog or toast is showing.
     */
    private void request() {
        Permissions.requestPermission(1, "Header", "Description", "Ok", "Canceled",
                "Settings description", "Settings", "Settings canceled");
    }

    /**
     * Passes one result for GET_ACCOUNTS under Permissions' own request code; the activity hands
     * it on to Permissions.
     */
    private void deliver(int result) {
        activity.onRequestPermissionsResult(Permissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{result});
    }

    /**
     * Sets what shouldShowRequestPermissionRationale answers for GET_ACCOUNTS, which decides
     * between the rationale dialog and the settings dialog below.
     */
    private void rationale(boolean show) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS, show);
    }

    @Test
    public void activityIsCurrentAndActiveOnlyWhileResumed() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(HustleCastleActivity.isApplicationActive());
        controller.pause();
        assertFalse(HustleCastleActivity.isApplicationActive());
    }

    @Test
    public void hasPermissionFollowsTheGrant() {
        // Nothing is granted at first. Number 7 has no permission behind it in these tests, so it
        // stays false even after the grant.
        assertFalse(Permissions.hasPermission(1));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        assertTrue(Permissions.hasPermission(1));
        assertFalse(Permissions.hasPermission(7));
    }

    @Test
    public void requestThenGrantTellsTheGame() {
        // An unknown number must ask the system for nothing.
        Permissions.requestPermission(7, "", "", "", "", "", "", "");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.GET_ACCOUNTS}, asked.requestedPermissions);
        assertEquals(Permissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, asked.requestCode);

        deliver(PackageManager.PERMISSION_GRANTED);
        assertEquals("MainObject.PermissionsGranted(android.permission.GET_ACCOUNTS)",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void rationaleAndSettingsDialogs() {
        // With a rationale to show, the dialog comes first and its button requests again.
        rationale(true);
        request();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Header", shadowOf(dialog).getTitle());
        assertEquals("Description", shadowOf(dialog).getMessage());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Permissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial with no rationale left means a final one: the settings dialog.
        rationale(false);
        request();
        deliver(PackageManager.PERMISSION_DENIED);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Settings description", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings button must open this app's details page in the system settings.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // A second denial brings the settings dialog back. Its negative button must show the
        // cancel text as a toast and send nothing to the game, so no "Unity" log line may exist.
        deliver(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
