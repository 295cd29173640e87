/*
 * Order form for a virtual product. It shows the product name and property from the intent and
 * collects a contact name, phone, ID card number and other details. Submit first checks the login
 * state and opens LoginActivity if needed, then validates the fields in turn, showing a toast for
 * the first one that fails. The call button shows a centered popup with a service number and dims
 * the window; its entries are routed back to this onClick, and dismissing it restores the window's
 * brightness.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.IdCardUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 虚拟订单订购界面
 */
public class VirtualOrderInfoActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_name)
    private TextView nameView;
    @ViewInject(id = R.id.tv_property)
    private TextView propertyView;

    @ViewInject(id = R.id.ib_call)
    private ImageButton callButton;
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;

    @ViewInject(id = R.id.btn_submit)
    private Button submitButton;

    @ViewInject(id = R.id.et_name)
    private EditText nameInput;
    @ViewInject(id = R.id.et_telephone)
    private EditText phoneInput;
    @ViewInject(id = R.id.et_cardId)
    private EditText cardIdInput;
    @ViewInject(id = R.id.et_otherInfo)
    private EditText otherInfoInput;

    private PopupWindow callPopup;

    /**
     * These values are read from the intent in readIntentExtras; goodsId defaults to 0 and
     * purchaseCount to 1.
     */
    private int goodsId;
    private String goodsTypeId;
    private String skuNumber;
    private int purchaseCount;// 购买数量

    @Override
    protected void initData() {
        // readIntentExtras also writes the name and property views, so the injected views must
        // already be set at this point.
        readIntentExtras();
        initEmpty();
        bindClickListeners();
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    private void readIntentExtras() {
        String productName = getIntent().getStringExtra("product_name");
        String property = getIntent().getStringExtra("property");
        goodsId = getIntent().getIntExtra("goods_id", 0);
        goodsTypeId = getIntent().getStringExtra("goods_type_id");
        skuNumber = getIntent().getStringExtra("sku_number");
        purchaseCount = getIntent().getIntExtra("number", 1);

        nameView.setText(productName);
        propertyView.setText(property);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_call and tv_cancel exist only in the popup layout; setupCallPopup makes this
            // activity their listener, which is why they arrive here.
            case R.id.tv_call:
                // 联系客服
                callServicePhone();
                break;
            case R.id.tv_cancel:
                // 取消联系客服
                if (callPopup.isShowing()) {
                    callPopup.dismiss();
                }
                break;
            case R.id.ib_call:
                showCallPopup();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                // 提交订单
                if (UserSessionUtil.checkLoginState()) {
                    submitOrder();
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            default:
                break;
        }
    }

    private void submitOrder() {
        validateInput();
    }

    private void validateInput() {
        // The checks run in order and stop at the first failure: empty name, empty phone, phone
        // format, then ID card. Example: a filled name with an empty phone shows only the
        // empty-phone toast.
        if (nameInput.getText() == null || nameInput.getText().toString().equals("")) {
            Toast.makeText(this, "联系人姓名不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneInput.getText() == null || phoneInput.getText().toString().equals("")) {
            Toast.makeText(this, "手机号码不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (PhoneUtils2.phoneNumCheck(phoneInput.getText().toString()) == false) {
            Toast.makeText(this, "手机号码格式不正确，请重新填写~", Toast.LENGTH_SHORT).show();
            return;
        }
        // There is no separate empty check for the ID card; an empty value goes straight to
        // IdCardUtils.
        if (IdCardUtils.isValidatedAllIdcard(cardIdInput.getText().toString()) == false) {
            Toast.makeText(this, "身份证信息不合法，请重新填写~", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void callServicePhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:400-000-0000 ")));
        if (callPopup.isShowing()) {
            callPopup.dismiss();
        }
    }

    private void showCallPopup() {
        // The layout is inflated without a parent, so the popup's size comes from the WRAP_CONTENT
        // values below.
        View argView = getLayoutInflater().inflate(R.layout.call_pop_layout, null);
        setupCallPopup(argView);

        View mView = getWindow().getDecorView();
        callPopup = new PopupWindow(argView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives touches and the back key while it is showing.
        callPopup.setFocusable(true);
        // 设置点击屏幕其他地方弹出框消失
        callPopup.setOutsideTouchable(true);
        // 设置背景
        callPopup.setBackgroundDrawable(new BitmapDrawable());
        // Shown centered over the window's decor view.
        callPopup.showAtLocation(mView, Gravity.CENTER, 0, 0);

        // Any dismissal, whether by cancel, by the call entry, by back or by an outside touch,
        // resets the window alpha to 1, undoing the 0.6 dimming set just below.
        callPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
        setAlpha(0.6f);
    }

    private void setupCallPopup(View view) {
        View callText = view.findViewById(R.id.tv_call);
        View cancelText = view.findViewById(R.id.tv_cancel);
        TextView telText = (TextView) view.findViewById(R.id.tv_telephone);

        callText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        telText.setText("400-000-0000 ");
    }

    /**
     * Changes the alpha of the whole activity window; setAttributes must be called for the new
     * value to take effect.
     */
    public void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void initEmpty() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_info;
    }
}
