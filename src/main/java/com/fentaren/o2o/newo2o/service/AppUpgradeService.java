/*
 * Runs one version check per start: it posts the installed version name, compares the server's
 * version with it, and shows an upgrade dialog on the tracked current activity when the server's
 * is newer. Confirming clears an apk folder in external cache, downloads into it behind a progress
 * dialog, and passes the first file found to the package installer. Both dialogs sit in static
 * fields shared by the callbacks, and the ending paths call stopSelf.
 */
package com.fentaren.o2o.newo2o.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fentaren.o2o.newo2o.api.ApiPaths;
import com.fentaren.o2o.newo2o.app.ActivityTracker;
import com.fentaren.o2o.newo2o.customview.VersionUpdateDialog;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.utils.AppVersionUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * 检查新版本：有新版本时弹出升级对话框，确认后下载并安装。
 * 启动类型 extra_service_start_type：0 启动时自动检查，1 用户在"关于"里手动检查（已是最新时提示）
 */
public class AppUpgradeService extends Service {

    public static final String EXTRA_SERVICE_START_TYPE = "extra_service_start_type";

    public static Dialog upgradeDialog;
    public static Dialog downloadDialog;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra counts as start type 0, the automatic check that stays silent
        // when no update exists.
        int startType = intent == null ? 0 : intent.getIntExtra(EXTRA_SERVICE_START_TYPE, 0);
        checkVersion(startType);
        return START_NOT_STICKY;
    }

    private void checkVersion(final int startType) {
        final String localVersion = AppVersionUtils.getVersionName(this);
        MyRequestModel model = new MyRequestModel();
        model.put("clientType", "android");
        model.put("version", localVersion);
        OkhttpUtil.post(ApiPaths.checkVersion, model, new OkhttpUtil.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                JSONObject response = JSON.parseObject(json);
                // A body that is not a JSON object, or that lacks data, leaves data null and is
                // handled as no update.
                JSONObject data = response == null ? null : response.getJSONObject("data");
                // Only a strictly newer server version opens the dialog; an equal or older one
                // reaches the toast branch, which runs only for a manual check.
                if (data != null && compareVersion(data.getString("version"), localVersion) > 0) {
                    showUpgradeDialog(data);
                } else if (startType == 1) {
                    ToastUtil.showToast(AppUpgradeService.this, "当前已是最新版本");
                }
            }

            @Override
            public void onFinish() {
                // Stops the service only when no upgrade dialog is showing, so a visible dialog
                // keeps it alive until a button handler or a download callback calls stopSelf.
                if (upgradeDialog == null || !upgradeDialog.isShowing()) {
                    stopSelf();
                }
            }
        });
    }

    /**
     * 按点分的数字逐段比较，如 2.10.0 大于 2.9
     */
    private static int compareVersion(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Returns the first nonzero difference itself, not just its sign: 3.5 against 3.2
            // returns 3, and 1.2 against 1.2.0 returns 0 because a missing part counts as 0.
            int diff = versionPart(x, i) - versionPart(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // A part that is not all digits, such as 5-beta, counts as 0, and an all-digit part beyond
        // int range makes parseInt throw NumberFormatException.
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private void showUpgradeDialog(JSONObject data) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            stopSelf();
            return;
        }
        // 0 为强制升级
        final int updateType = data.getIntValue("updateType");
        final String url = data.getString("url");
        upgradeDialog = new VersionUpdateDialog(activity, new VersionUpdateDialog.VersionUpdateListener() {
            @Override
            public void onCancel(Dialog dialog, View view) {
                dialog.dismiss();
                stopSelf();
            }

            @Override
            public void onConfirm(Dialog dialog, View view) {
                dialog.dismiss();
                download(url, updateType == 0);
            }

            @Override
            public void onClose(Dialog dialog, View view) {
                dialog.dismiss();
                stopSelf();
            }
        }, data.getString("version"), data.getString("content"), updateType);
        upgradeDialog.show();
    }

    private void download(String url, boolean forced) {
        final File dir = new File(getExternalCacheDir(), "apk");
        File[] old = dir.listFiles();
        // Clears earlier downloads so the folder holds only the new file afterwards; the loop
        // condition covers listFiles returning null before the folder exists.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        dir.mkdirs();
        ProgressDialog progressDialog = new ProgressDialog(ActivityTracker.getInstance().getCurrentActivity());
        progressDialog.setMessage("正在下载新版本...");
        progressDialog.setCancelable(!forced);
        progressDialog.show();
        downloadDialog = progressDialog;
        OkhttpUtil.download(url, dir.getAbsolutePath(), new OkhttpUtil.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                downloadDialog.dismiss();
                File[] files = dir.listFiles();
                // The first listed file is the new download only because the folder was emptied
                // first; an empty folder skips installation but still stops the service.
                if (files != null && files.length > 0) {
                    install(files[0]);
                }
                stopSelf();
            }

            @Override
            public void onFail(IOException e) {
                downloadDialog.dismiss();
                ToastUtil.showToast(AppUpgradeService.this, "下载失败，请稍后重试");
                stopSelf();
            }
        });
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service context, and the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
