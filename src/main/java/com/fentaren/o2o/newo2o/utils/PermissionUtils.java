/*
 * Each public check pairs one request code with its permission set and passes both to check. check
 * reports whether every permission is granted and, when called from an Activity, asks the user for
 * the whole set. The answer arrives later in that Activity's onRequestPermissionsResult under the
 * same code, so the code tells callers which check it belongs to.
 */
package com.fentaren.o2o.newo2o.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限检查：已授权返回true；未授权且传入的是Activity时发起申请（请求码见常量）并返回false
 */
public class PermissionUtils {

    /**
     * The three codes are distinct, so one onRequestPermissionsResult can tell which request was
     * answered.
     */
    public static final int REQUEST_CALL = 102;
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_LOCATION = 100;

    public static boolean callPermissionCheck(Context context) {
        return check(context, REQUEST_CALL, Manifest.permission.CALL_PHONE);
    }

    public static boolean cameraPermissionCheck(Context context) {
        return check(context, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean locPermissionCheck(Context context) {
        // True only when both fine and coarse location are granted.
        return check(context, REQUEST_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean check(Context context, int requestCode, String... permissions) {
        // Stops at the first missing permission; with no permissions the loop is skipped and the
        // result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    // Asks for the whole set, granted ones included, not only the one found
                    // missing.
                    ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                }
                // From a non-Activity context nothing is requested, and the caller only learns
                // false.
                return false;
            }
        }
        return true;
    }
}
