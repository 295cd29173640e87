/*
 * Fetches a payment QR code for one order and shows it. initData reads the order id and amount
 * from the intent and, when an order id is present, posts them to the pay/scan endpoint. On
 * success code 10000 the response's data.params string is drawn as a QR image into a cache file,
 * read back as a bitmap and set on codeImage. A "no_network" failure shows a retry layout whose
 * button hides it and repeats the request.
 */
package com.fentaren.o2o.newo2o.sxy.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.utils.QRCodeUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;

public class PayCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_PAY_TOTAL="pay_total";
    String orderId;
    float payTotal;
    @ViewInject(id = R.id.iv_back)
    private ImageView backButton;
    @ViewInject(id = R.id.iv_code)
    private ImageView codeImage;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_code;
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // Defaults to 0 when the caller omits EXTRA_PAY_TOTAL.
        payTotal = getIntent().getFloatExtra(EXTRA_PAY_TOTAL, 0);
        LogUtils.e("orderId : " + orderId);
        LogUtils.e("money : " + payTotal);
        initListeners();
        // Without an order id no request is made and the code image stays empty.
        if (orderId != null) {
            requestPayCode();
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_reload:
                // Hide the retry layout before resending; onFail shows it again if the network is
                // still missing.
                ViewUtils.showView(noNetLayout, false);
                requestPayCode();
                break;
        }
    }

    /**
     * Sends order_id and pay_total; onStart and onFinish bracket the call with a progress dialog.
     */
    private void requestPayCode() {
        RequestModel requestModel = new RequestModel(true);
        requestModel.put("order_id", orderId);
        requestModel.put("pay_total",payTotal);
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/pay/scan", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only a failure whose message is exactly "no_network" shows the retry layout; any
                // other failure gets only the base handling.
                if (e != null && "no_network".equals(e.getMessage())) {
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e(response);
                JSONObject jsonObject = JSON.parseObject(response);
                // Any code other than 10000 shows the generic load-failure toast and leaves the
                // image unchanged.
                if (jsonObject.getIntValue("code") == 10000) {
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    String params = dataObj.getString("params");
                    // One dimension is used for both width and height, so the QR image is square.
                    int dimension = getResources().getDimensionPixelSize(R.dimen.x370);
                    // The image is written to and decoded from the same path, built by appending
                    // "paycode" to the cache directory's path, so both lines must agree; the
                    // bitmap is set only if creation returned true.
                    if (QRCodeUtil.createQRImage(params, dimension, dimension, null, getCacheDir() + "paycode")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(getCacheDir() + "paycode");
                        codeImage.setImageBitmap(bitmap);
                    }
                } else {
                    Toast.makeText(PayCodeActivity.this, R.string.load_data_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
