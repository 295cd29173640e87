/*
 * Shows a two-button dialog over the given activity that offers to open the system wireless
 * settings when the network is unavailable.
 */
package com.fentaren.o2o.newo2o.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class NetworkUtil {

    /**
     * 提示网络不可用，可去系统设置打开网络
     */
    public static void setNetworkMethod(final Activity activity) {
        // The activity owns the dialog and also starts the settings screen, so it has to be
        // showing when this runs.
        new AlertDialog.Builder(activity)
                .setTitle("网络设置提示")
                .setMessage("网络连接不可用，是否进行设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system wireless settings screen through an implicit intent;
                        // nothing is reported back to the app.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
