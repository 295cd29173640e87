/*
 * Base activity offering two helpers: a runtime permission request that first explains itself when
 * Android reports a rationale is due, and a two-button alert dialog. The last dialog shown is kept
 * in a field so onStop can dismiss it when the activity stops. Here the layout id is 0 and
 * initData does nothing.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;

/**
 * 活动基类
 * 包含方法：
 * 1.请求权限
 * 2.展示对话框
 */

public class MyCorpBasedActivity extends BaseActivity {

    /**
     * Request codes passed to requestPermissions; the same value returns with the permission
     * result so a caller can tell requests apart.
     */
    protected static final int PERMISSION_REQUEST_CODE_1 = 101;
    protected static final int PERMISSION_REQUEST_CODE_2 = 102;
    /**
     * Holds only the most recent dialog from showDialog; an earlier one is no longer tracked once
     * replaced.
     */
    private AlertDialog dialog;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * When a rationale is due, permission is requested only after the user taps OK; Cancel has no
     * listener, so it just closes the dialog and nothing is requested.
     */
    protected void requestPermissionWithRationale(final String permission, String rationale, final int requestCode) {
        //关于请求权限
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            //需要说明时,先显示dialog再请求权限
            showDialog(getString(R.string.permission_title_rationale), rationale, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(MyCorpBasedActivity.this, new String[]{permission}, requestCode);
                }
            }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            //直接请求权限
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    protected void showDialog(@Nullable String title, @Nullable String message, @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                              @NonNull String positiveText, @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                              @NonNull String negativeText) {
        //展示对话框
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        dialog = builder.show();
    }
}
