/*
 * Handles runtime permissions requested from Unity scripts; permission type 1 maps to GET_ACCOUNTS
 * and every other type is rejected. requestPermission stores the caller's localized dialog texts
 * in the static Localizations, then runs checkPermissions on the UI thread. checkPermissions
 * either shows an explanation dialog first or asks the system directly, and records which path it
 * took in rationaleShowedFromCheck. onRequestPermissionsResult handles the outcome for this
 * class's request code. A grant is reported to the "MainObject" script. A denial opens the
 * settings variant of the dialog only when the system will no longer offer a rationale and this
 * class did not already show one. Below Android 6 every permission counts as granted.
 */
package com.my.hustlecastle;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Permissions {
    /**
     * Request code that ties system permission results back to this class; results with any other
     * code are ignored.
     */
    static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2156342;

    private static final String TAG = Permissions.class.getCanonicalName();
    /**
     * True when the last check showed the explanation dialog. It is read after a denial so a
     * second, settings dialog is not stacked on top of the first.
     */
    private static boolean rationaleShowedFromCheck;
    /**
     * Texts from the most recent requestPermission call. Both dialog variants use them, and
     * onRequestPermissionsResult reuses them for the settings dialog.
     */
    private static Localizations localizations;

    public static boolean hasPermission(int permissionType){
        // Before Android 6 permissions are granted at install time, so the check succeeds without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        switch (permissionType)
        {
            // accounts permission
            case 1:
                return (UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED);
            default:
                Log.e(TAG, "BattleCoreActivity.hasPermission unknown permissionType " + permissionType);
                return false;
        }
    }

    public static void requestPermission(
            int permissionType,
            String rationaleHeader, String rationaleDescription, String rationaleOkButton, String rationaleCanceledToast,
            String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast)
    {
        // Below Android 6 nothing is requested and no result is sent back; hasPermission already
        // reports true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "requestPermission not supported on android version < 6");
            return;
        }

        try {
            // The texts are stored before the type is checked, so even an unknown type replaces
            // the previously stored set.
            localizations = new Localizations(
                    rationaleHeader, rationaleDescription, rationaleOkButton, rationaleCanceledToast,
                    rationaleSettingsDescription, rationaleSettingsOkButton, rationaleSettingsCanceledToast
            );

            final String permission;
            switch (permissionType)
            {
                // accounts permission
                case 1:
                    permission = Manifest.permission.GET_ACCOUNTS;
                    break;
                default:
                    Log.e(TAG, "BattleCoreActivity.requestPermission unknown permissionType " + permissionType);
                    return;
            }

            Log.d(TAG, "Request permissions: " + permission);
            // checkPermissions runs on the UI thread because it may build and show an AlertDialog.
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    checkPermissions(permission, localizations);
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.requestPermission error: " + e.toString());
        }
    }

    private static void checkPermissions(final String permission, Localizations localizations) {
        try {
            // The system asks for a rationale after an earlier denial that did not block further
            // requests. In that case the explanation dialog comes first and its OK button makes
            // the request; otherwise the system prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission)) {
                rationaleShowedFromCheck = true;
                 showRationaleWindow(permission, localizations);
            } else {
                rationaleShowedFromCheck = false;
                try {
                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                } catch (Exception e) {
                    Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "BattleCoreActivity.checkPermissions error: " + e.toString());
        }
    }

    /**
     * One dialog covers two cases, chosen by whether permission is null. A non-null permission
     * gives the explanation text and an OK button that requests it again. Null gives the settings
     * text and a button that opens this app's details page in system settings. The cancel button
     * and back both show the matching canceled toast; touching outside does not dismiss the
     * dialog.
     */
    private static void showRationaleWindow(final String permission, final Localizations localizations) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity, android.R.style.Theme_Material_Light_Dialog_Alert));

        builder
            .setCancelable(true)
            .setTitle(localizations.rationaleHeader)
            .setMessage(permission == null ? localizations.rationaleSettingsDescription : localizations.rationaleDescription)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(UnityPlayer.currentActivity, (permission == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast), Toast.LENGTH_SHORT).show();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog){
                    Toast.makeText(UnityPlayer.currentActivity, (permission == null ? localizations.rationaleSettingsCanceledToast : localizations.rationaleCanceledToast), Toast.LENGTH_SHORT).show();
                }
            });

        if (permission == null) {
            builder.setPositiveButton(localizations.rationaleSettingsOkButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
                    intent.setData(uri);
                    UnityPlayer.currentActivity.startActivityForResult(intent, 124452);
                }
            });
        } else {
            builder.setPositiveButton(localizations.rationaleOkButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    } catch (Exception e) {
                        Log.e(TAG, "BattleCoreActivity.checkPermissions inner error: " + e.toString());
                    }
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

	static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // Only single-permission results are examined, matching the one-element array this
                // class requests. Example: a direct request denied with "don't ask again" leaves
                // the rationale flag false and the system rationale false, so the settings dialog
                // opens. A denial right after the explanation dialog has the flag true, so nothing
                // more is shown.
                if ((permissions.length == 1) && (grantResults[0] == PackageManager.PERMISSION_DENIED))
                {
                    if ( !ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permissions[0])
                            && !rationaleShowedFromCheck) {
                        showRationaleWindow(null, localizations);
                    }
                }
                if ((permissions.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // A grant sends the permission name to the "PermissionsGranted" method of the
                    // "MainObject" script object; a denial sends nothing to Unity.
                    UnityPlayer.UnitySendMessage("MainObject", "PermissionsGranted", permissions[0]);
                }
                break;
            default:
                break;
        }
	}

    /**
     * Holds the seven caller-supplied texts. The explanation dialog uses a description, an OK
     * button and a cancel toast. The settings dialog uses its own description, button and toast.
     * Both share the header.
     */
    private static class Localizations {
        String rationaleHeader;
        String rationaleDescription;
        String rationaleOkButton;
        String rationaleCanceledToast;
        String rationaleSettingsDescription;
        String rationaleSettingsOkButton;
        String rationaleSettingsCanceledToast;

        Localizations(
                String rationaleHeader, String rationaleDescription, String rationaleOkButton, String rationaleCanceledToast,
                String rationaleSettingsDescription, String rationaleSettingsOkButton, String rationaleSettingsCanceledToast
        ) {
            this.rationaleHeader = rationaleHeader;
            this.rationaleDescription = rationaleDescription;
            this.rationaleOkButton = rationaleOkButton;
            this.rationaleCanceledToast = rationaleCanceledToast;
            this.rationaleSettingsDescription = rationaleSettingsDescription;
            this.rationaleSettingsOkButton = rationaleSettingsOkButton;
            this.rationaleSettingsCanceledToast = rationaleSettingsCanceledToast;
        }
    }
}
