/*
 * Turns a scanned merchant payment into an order. The activity reads a ScanPayBean from its
 * intent, fetches the member's points balance, and lets the user type an amount on a four-column
 * on-screen keypad. Each key press updates inputBuffer and the total view, then recomputes the
 * points that may be applied and the amount still due. The checkbox toggles whether those points
 * are subtracted. The pay key posts an order, and the server's reply decides which PayActivity
 * variant opens next. The text views double as state: later calculations parse the total and
 * available-points views back into floats, so each must hold a number when read.
 */
package com.fentaren.o2o.newo2o.module.scanpay.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.activity.MyAccountActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.module.pay.activity.PayActivity;
import com.fentaren.o2o.newo2o.module.scanpay.KeyboardAdapter;
import com.fentaren.o2o.newo2o.module.scanpay.bean.ScanPayBean;
import com.fentaren.o2o.newo2o.module.scanpay.bean.ScanPayResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.text.DecimalFormat;

public class ScanPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnItemClickListener {
    @ViewInject(id = R.id.tv_title)
    private TextView         titleView;
    @ViewInject(id = R.id.recyc_keyboard)
    private LRecyclerView    keyboardRecycler;
    @ViewInject(id = R.id.tv_pay_total)
    private TextView         payTotalView;
    @ViewInject(id = R.id.tv_jifen)
    private TextView         jifenView;
    @ViewInject(id = R.id.tv_available_jifen)
    private TextView         availableJifenView;
    @ViewInject(id = R.id.tv_pay_actual)
    private TextView         actualPayView;
    @ViewInject(id = R.id.tv_supplier_name)
    private TextView         supplierNameView;
    @ViewInject(id = R.id.cb_use_jifen)
    private CheckBox         useJifenCheckBox;
    /**
     * Intent extra key shared by actionStart and getIntentData; both sides must use the same key,
     * or scanPayBean stays null.
     */
    public static final String On_EXTRA_SCAN_PAY_BEAN="scanPayBean";
    private ScanPayBean scanPayBean;
    /**
     * Characters typed so far, kept in step with payTotalView. It starts empty, so the total
     * counts as 0 until a key is pressed.
     */
    private String inputBuffer = "";
    /**
     * Formats the points balance with two decimals, so 1234.5 shows as 1234.50.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * 用户积分
     */
    private float score;
    /**
     * 积分使用比例
     */
    private String integralUseRatio;
    /**
     * 用于抵扣的积分
     */
    private int useIntegral;
    /**
     * 最大积分抵扣金额
     */
    private float maxIntegralAmount;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backView;

    /**
     * The bean is read back with getParcelableExtra, so ScanPayBean must be Parcelable for
     * getIntentData to get it back.
     */
    public static void actionStart(Context context, ScanPayBean scanPayBean) {
        Intent intent = new Intent(context, ScanPayActivity.class);
        intent.putExtra(ScanPayActivity.On_EXTRA_SCAN_PAY_BEAN, scanPayBean);
        context.startActivity(intent);
    }

    @Override
    protected void initialize() {
        setTitleText();
        // Must run before setupViews, because refreshPayInfo reads scanPayBean for the merchant
        // name and the point ratio.
        getIntentData();
        // Requests the balance before the views are set up. Its success handler reads
        // integralUseRatio, which refreshPayInfo fills from scanPayBean.
        loadMemberAccount();
        setupViews();
    }



    private void setupViews() {
        setupKeyboard();
        setListeners();
        refreshPayInfo();
    }

    private void setListeners() {
        useJifenCheckBox.setOnCheckedChangeListener(this);
        backView.setOnClickListener(this);
    }

    private void setTitleText() {
        titleView.setText(getResources().getString(R.string.scan_pay_title));
    }

    private void refreshPayInfo() {
        if (scanPayBean != null) {
            supplierNameView.setText(scanPayBean.getSupplierName());
            // The ratio is kept as a string and parsed each time it is used: as an int in
            // calculateUseIntegral and as a float in loadMemberAccount.
            integralUseRatio = scanPayBean.getIntegralUseRatio();
        }
        // With nothing typed yet this shows 0.00. calculateActualPay parses availableJifenView, so
        // that view must already hold a number here.
        actualPayView.setText("" + calculateActualPay());

    }

    /**
     * Points that may be applied are the typed total times the ratio read as a percentage, capped
     * at maxIntegralAmount. For a total of 80 and ratio "10", 80 * 10 / 100 = 8.0; if
     * maxIntegralAmount is 5, the result is "5.0". The string comes from float concatenation, so
     * it is not rounded to two decimals. integralUseRatio must parse as an int, or
     * Integer.parseInt throws NumberFormatException.
     */
    private String calculateUseIntegral() {
        float integralAmount;
        if (payTotalView.getText() != null && !payTotalView.getText().toString().equals("")) {
            integralAmount = Float.parseFloat(payTotalView.getText().toString());
        } else {
            integralAmount = 0;
        }
        integralAmount = integralAmount * Integer.parseInt(integralUseRatio) / 100;
        return "" + (integralAmount > maxIntegralAmount ? maxIntegralAmount : integralAmount);
    }

    /**
     * Returns the amount still due with two decimals and, as a side effect, sets useIntegral. With
     * the box checked, a total of 50 and 12.5 available points give 37.50 and useIntegral 12. A
     * total of 10 with 12.5 points gives -2.5, so useIntegral becomes 10 and the shown amount is
     * clamped to 0.00. Unchecked, the total is returned as is and useIntegral is 0.
     */
    private String calculateActualPay() {
        float payAmount;
        if (payTotalView.getText() != null && !payTotalView.getText().toString().equals("")) {
            payAmount = Float.parseFloat(payTotalView.getText().toString());
        } else {
            payAmount = 0;
        }
        float jifen = Float.parseFloat(availableJifenView.getText().toString());
        float actualPay = payAmount;
        actualPay = useJifenCheckBox.isChecked() ? actualPay - jifen : actualPay;
        // !(actualPay < 0) covers the case where the points fit within the total, a zero remainder
        // included.
        if (useJifenCheckBox.isChecked() && !(actualPay < 0)) {
            useIntegral = (int) jifen;
        } else if (useJifenCheckBox.isChecked()) {
            useIntegral = (int) payAmount;
        } else {
            useIntegral = 0;
        }
        actualPay = actualPay < 0 ? 0 : actualPay;
        DecimalFormat myformat=new DecimalFormat("0.00");
        return myformat.format(actualPay);
    }

    /**
     * The four columns match the arithmetic in onItemClick, which maps each index to a key with
     * row = position / 4 and col = position % 4.
     */
    private void setupKeyboard() {
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(keyboardAdapter);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        keyboardRecycler.setLayoutManager(manager);
        int resId = R.color.home_frag_bg;
        GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                .setHorizontal(R.dimen.seperator_size_y2)
                .setVertical(R.dimen.seperator_size_x2)
                .setColorResource(resId)
                .build();
        lRecyclerViewAdapter.setOnItemClickListener(this);
        keyboardRecycler.addItemDecoration(decoration);
        keyboardRecycler.setAdapter(lRecyclerViewAdapter);
        // Paging and pull-to-refresh are turned off so the keypad list stays a fixed set of keys.
        keyboardRecycler.setLoadMoreEnabled(false);
        keyboardRecycler.setPullRefreshEnabled(false);
    }

    /**
     * 点键盘
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        String mathchar = "";
        // Positions 0-2, 4-6 and 8-10 are the digits 1-9. Column 3 (positions 3, 7, 11) and row 3
        // (positions 12-15) hold the special keys.
        int row = position / 4;
        int col = 0;
        int num = 0;
        // col is assigned only when row < 3, because || short-circuits; the special-key branch
        // never reads it. Position 15 matches no case and does nothing.
        if (row >= 3 || (col = position % 4) >= 3) {
            if (position == 13) {
                mathchar = "0";
            } else if (position == 3) {
                // Backspace drops the last character and refreshes all three views. On an empty
                // buffer it does nothing.
                if (!inputBuffer.equals("")) {
                    inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                    payTotalView.setText(inputBuffer);
                    availableJifenView.setText(calculateUseIntegral());
                    actualPayView.setText(calculateActualPay());
                }
            } else if (position == 7) {
                startActivity(new Intent(this, MyAccountActivity.class));
            } else if (position == 11) {
                submitOrder();

            } else if (position == 12) {
                startActivity(new Intent(this, PayDetailsListActivity.class));
            } else if (position == 14 && !inputBuffer.equals("") && (payTotalView.getText() != null && !payTotalView.getText().toString().contains("."))) {
                mathchar = ".";
            }
        } else {
            // Position 9 gives row 2, col 1 and num 7, so the digit is "8".
            num = row * 3 + col;
            mathchar = (num + 1) + "";
        }
        // Only digit and point keys reach here. Each one appends, then recomputes the points
        // before the due amount, because calculateActualPay reads the points view that
        // calculateUseIntegral has just filled.
        if (!mathchar.equals("")) {
            inputBuffer += mathchar;
            payTotalView.setText(inputBuffer);
            availableJifenView.setText(calculateUseIntegral());
            actualPayView.setText(calculateActualPay());
        }
    }

    public void getIntentData() {
        scanPayBean = getIntent().getParcelableExtra(ScanPayActivity.On_EXTRA_SCAN_PAY_BEAN);
    }

    /**
     * Posts the order using the values currently displayed instead of recomputing them. The points
     * sent are the available-points text when the box is checked, and "0" otherwise.
     */
    private void submitOrder() {
        MyRequestModel model = new MyRequestModel();
        model.put("actualPayAmount", actualPayView.getText().toString());
        model.put("memberAccount", UserSessionUtil.getAuth().getLoginAccount());
        // supplierId must parse as an int, otherwise Integer.parseInt throws before the request is
        // sent.
        model.put("merchantId", Integer.parseInt(scanPayBean.getSupplierId()));
        model.put("merchantName", scanPayBean.getSupplierName());
        model.put("totalAmount", payTotalView.getText().toString());
        String usejifen = useJifenCheckBox.isChecked() ? availableJifenView.getText().toString() : "0";
        model.put("useIntegral", usejifen);
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/tradeCenter/order/v1/offlinePayCreateOrder", model, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e("。。。getScanPaySign" + response);
                ScanPayResponse scanPayResponse = JsonUtil.json2Object(response, ScanPayResponse.class);
                // A reply that does not parse is dropped without any message to the user.
                if (scanPayResponse == null) {
                    return;
                }

                // 10000 is the success code, the same one loadMemberAccount checks.
                if (scanPayResponse.getCode() == 10000) {
                    // isPayCash "0" opens PayActivity without order data. Any other value opens it
                    // for this order, with payAmount parsed as a float. Either way this screen
                    // finishes, so going back does not return to the keypad.
                    if (scanPayResponse.getData().getIsPayCash().equals("0")) {
                        PayActivity.actionStart(ScanPayActivity.this, true, true);
                        ScanPayActivity.this.finish();
                    } else {
                        PayActivity.actionStart(ScanPayActivity.this, new String[]{scanPayResponse.getData().getOrderId()}, Float.parseFloat(scanPayResponse.getData().getPayAmount()), new String[]{scanPayResponse.getData().getOrderNum()}, true);
                        ScanPayActivity.this.finish();

                    }
                } else if(scanPayResponse.getCode()==60005||scanPayResponse.getCode()==60004){
                    LoginActivity.actionStart(ScanPayActivity.this,1);
                }else {
                    Toast.makeText(ScanPayActivity.this, scanPayResponse.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Fetches the points balance and sets maxIntegralAmount to score times the ratio, so a score
     * of 200 and ratio "10" give 2000. It then refreshes the points view and then the due view.
     * The two login codes clear the session before opening login, any other failure code shows the
     * server message, and a null parse result is ignored.
     */
    private void loadMemberAccount() {
        MyRequestModel model = new MyRequestModel();
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", model, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onSuccess(String result) {
                LogUtils.e("个人账户金额:" + result);
                AccountAssetsResponse accountAssetsResponse = JsonUtil.json2Object(result, AccountAssetsResponse.class);
                if (accountAssetsResponse != null) {
                    if (accountAssetsResponse.getCode() == 10000) {
                        AccountAssets accountAssets = accountAssetsResponse.getData();
                        score = accountAssets.getScore();
                        jifenView.setText("" + decimalFormat.format(score));
                        maxIntegralAmount = score * Float.parseFloat(integralUseRatio);
                        availableJifenView.setText("" + calculateUseIntegral());
                        actualPayView.setText(calculateActualPay());
                    }else if(accountAssetsResponse.getCode()==60005||accountAssetsResponse.getCode()==60004){
                        UserSessionUtil.loginOut();
                        LoginActivity.actionStart(ScanPayActivity.this,1);
                    }  else {
                        ToastUtil.showToast(getApplicationContext(), accountAssetsResponse.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the balance again whenever the activity returns to the front, for example after
        // the account or details screens that keys 7 and 12 open.
        loadMemberAccount();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_use_jifen:
                actualPayView.setText(calculateActualPay());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_pay;
    }
}
