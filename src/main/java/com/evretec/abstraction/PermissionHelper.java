/*
 * Checks and asks for the storage permission for whichever screen last resumed, since
 * AndromoActivity.onResume stores itself here. isGranted and isRationaleRequired therefore need
 * some screen to have resumed first. showRationale takes its screen as a parameter; only its OK
 * button requests the permission, with code PERMISSION_REQUEST, while Cancel just closes the
 * dialog.
 */
package com.evretec.abstraction;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission, WRITE_EXTERNAL_STORAGE, of the screen on show, which AndromoActivity
 * hands over.
 */
public final class PermissionHelper {

    static final int PERMISSION_REQUEST = 1;
    /**
     * Null until a screen resumes; afterwards it holds the most recently resumed one.
     */
    private static Activity activity;

    private PermissionHelper() {
    }

    static void setActivity(final Activity shown) {
        activity = shown;
    }

    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether Android says that the reason for asking is due before the permission is asked. */
    public static boolean isRationaleRequired() {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void showRationale(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.file_save_permission_request)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // This activity is the showRationale parameter, which hides the static
                        // field, so the request goes to the screen that showed the dialog.
                        ActivityCompat.requestPermissions(activity,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
