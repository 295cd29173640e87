// Stand-in for the maker's library progress dialog helper: one ProgressDialog on the current (top) activity.
package com.fanwe.library.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fanwe.library.common.ActivityStackManager;

public class ProgressDialogUtil {
    private static ProgressDialog dialog;
    private static Activity owner;

    public static void showProgressDialog(String msg) {
        Activity activity = ActivityStackManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) return;
        if (dialog != null && owner == activity) {
            dialog.setMessage(msg);
        } else {
            dismissProgressDialog();
            dialog = new ProgressDialog(activity);
            dialog.setMessage(msg);
            owner = activity;
        }
        dialog.show();
    }

    public static void dismissProgressDialog() {
        // A destroyed activity has already taken its windows away.
        if (dialog != null && !owner.isDestroyed()) dialog.dismiss();
        dialog = null;
        owner = null;
    }
}
