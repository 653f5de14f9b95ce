/*
 * Checks and requests storage read and write access for one activity. needPermissionCheck reports
 * whether either permission is missing. The explanation dialog closes only through OK, which
 * requests both permissions together under request code 1, with the answer delivered to the
 * activity's onRequestPermissionsResult.
 */
package com.rentanix.photo_video.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionModelUtil {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Activity activity;

    public PermissionModelUtil(Activity activity) {
        this.activity = activity;
    }

    public boolean needPermissionCheck() {
        for (String permission : PERMISSIONS) {
            // Returns at the first permission not granted, so one missing permission is enough to
            // need a check.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public void showPermissionExplanationThenAuthorization() {
        new AlertDialog.Builder(activity)
                .setMessage("The app needs access to your storage to read your photos and save your videos.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Asks for the whole array, including entries that are already granted.
                        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
                    }
                })
                .show();
    }
}
