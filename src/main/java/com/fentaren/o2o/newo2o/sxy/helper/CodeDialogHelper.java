/*
 * Two static dialog helpers: a captcha prompt built in code around the shared CaptchaUtils
 * instance, and a map-app chooser for a location.
 */
package com.fentaren.o2o.newo2o.sxy.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentaren.o2o.newo2o.module.home.common.BooleanCallback;
import com.fentaren.o2o.newo2o.utils.CaptchaUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

public class CodeDialogHelper {

    /**
     * 图形验证码对话框：输入与图片一致（不区分大小写）时回调true，否则提示并回调false
     */
    public static void showCodeDialog(final Activity activity, final BooleanCallback callback) {
        final ImageView codeImage = new ImageView(activity);
        codeImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image draws a fresh bitmap, and the later check reads getCode() from
                // the same shared instance at confirm time.
                codeImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
            }
        });
        final EditText codeEdit = new EditText(activity);
        codeEdit.setHint("请输入图中的验证码");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeImage);
        layout.addView(codeEdit);

        new AlertDialog.Builder(activity)
                .setTitle("请输入验证码")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean match = CaptchaUtils.getInstance().getCode()
                                .equalsIgnoreCase(codeEdit.getText().toString().trim());
                        if (!match) {
                            ToastUtil.showToast(activity, "验证码错误");
                        }
                        // Called for both outcomes, and the positive button then closes the dialog
                        // either way.
                        callback.isTrue(match);
                    }
                })
                .show();
    }

    /**
     * 用手机上的地图应用查看该地点
     */
    public static void selectMapDialog(Activity activity, String address, String latitude, String longitude) {
        // Encoding keeps spaces, ampersands and hash signs in the address from breaking the query;
        // latitude 30.5 and longitude 114.3 give geo:30.5,114.3?q= followed by the encoded
        // address.
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without a handler, startActivity would throw ActivityNotFoundException, so a toast is
        // shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.showToast(activity, "未找到地图应用");
            return;
        }
        activity.startActivity(Intent.createChooser(intent, "选择地图"));
    }
}
