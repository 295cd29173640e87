/*
 * Notification dialog for a pay-success news item. onCreate shows the content, keeps the news id
 * and pulls an order id out of the item's request body. OK reports status "3", dismisses the
 * dialog and opens the order detail screen for that id, while the close icon and the back key
 * report status "2". Reports are signed POSTs whose success reply is only logged. setData must
 * come before the dialog's first creation, since onCreate alone reads data and parses the order
 * id.
 */
package com.fentaren.o2o.newo2o.sxy.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;
import com.fentaren.o2o.newo2o.sxy.model.NewsItem;
import com.fentaren.o2o.newo2o.utils.StringUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class PaySuccessNotifyDialog extends Dialog implements View.OnClickListener {
    private NewsItem data;

    private TextView userNameText;
    private ImageView closeIcon;
    private Button okButton;

    private long newsId;
    /**
     * Null until parseOrderId finds a segment. It stays null when there is no data, the body is
     * null or no segment matches, and it is passed to the detail screen as is.
     */
    private String orderId;

    public PaySuccessNotifyDialog(Context context) {
        this(context, R.style.dialog_style);
    }

    public PaySuccessNotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PaySuccessNotifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setData(NewsItem data) {
        this.data = data;
    }

    public NewsItem getData() {
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_succ_notify);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        okButton = (Button) findViewById(R.id.btn_ok);
        if (data != null) {
            userNameText.setText(data.getContent());
            newsId = data.getNewsId();
            // Parsed only here, so setting data after creation changes neither the text nor
            // orderId.
            parseOrderId();
        }
        closeIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Treats the request body as &-separated key=value pairs. For example, "a=1&order_id=42" gives
     * "42". A body with no '&', such as "order_id=42", is read as a single pair. The first segment
     * containing "order_id" wins, including longer keys. A segment like "order_id=" gives an empty
     * string.
     */
    private void parseOrderId() {
        String content = data.getRequestBody();
        // A null body leaves orderId as it was.
        if (content == null) {
            return;
        }
        String[] array = content.split("&");
        for (int i = 0; i < array.length; i++) {
            // The whole segment is checked, so a value containing order_id matches too:
            // "note=order_id" gives "order_id".
            if (array[i].contains("order_id")) {
                // A limit of -1 keeps trailing empty strings; with the default split, "order_id="
                // would give a one-element array.
                orderId = array[i].split("=", -1)[1];
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                updateNewsStatus("3");
                dismiss();
                MyClassOrderDetailActivity.actionStart(getContext(), orderId);
                break;
            }
            case R.id.iv_close: {
                updateNewsStatus("2");
                dismiss();
                break;
            }
        }
    }

    /**
     * Only these four fields enter the signature; other entries in params are not signed.
     */
    private Map<String, Object> buildStatusParams(RequestModel params) {
        Map<String, Object> map = new HashMap<>();
        map.put("timestamp", params.get("timestamp"));
        map.put("requestId", params.get("requestId"));
        map.put("newsId", params.get("newsId"));
        map.put("status", params.get("status"));
        return map;
    }

    private void updateNewsStatus(String status) {
        final RequestModel params = new RequestModel(true);
        params.put("timestamp", TimeUtils.getYearMonthDayHourMinuteSecond(System.currentTimeMillis()));
        // Each report gets its own 10-character random requestId.
        params.put("requestId", StringUtil.getRandomString(10));
        params.put("newsId", newsId);
        params.put("status", status);
        // Runs after the four fields are put and before sign is added, so the signature never
        // covers itself.
        String sign = SignUtil.sign(buildStatusParams(params), "appPayJson");
        params.put("sign", sign);

        OkhttpUtil.postByUrl(UrlConfig.getHostURL(), "/userCenter/newsCenter/newsPush/updateNewsStatus",
                params, new OkhttpUtil.ToastCallback() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.e(s);
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports status "2" like the close icon, then the key goes on to Dialog's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateNewsStatus("2");
            LogUtils.e("返回键按下了");
        }
        return super.onKeyDown(keyCode, event);
    }
}
