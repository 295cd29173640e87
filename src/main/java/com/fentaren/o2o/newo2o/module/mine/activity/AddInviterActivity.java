/*
 * Lets the user enter an inviter code, binds it on the server, and returns the bound code to the
 * caller. When started with a non-empty code, the field is locked and the confirm and clear
 * buttons are hidden, so the screen only displays it. A successful bind sets bindSuccess. Both the
 * title-bar back button and system back then return RESULT_OK with the code; otherwise no result
 * is set.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInviterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One key both carries the existing code in and returns the bound code to the caller.
     */
    public static final String EXTRA_INVITER_NAME = "inviter_name";

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.bt_right)
    private TextView confirmButton;

    @ViewInject(id = R.id.et_inviter_name)
    private EditText inviterNameEdit;

    @ViewInject(id = R.id.iv_clean)
    private ImageView clearButton;

    private String inviterName;
    /**
     * Set only by a code-10000 bind response; it decides whether leaving the screen returns a
     * result.
     */
    private boolean bindSuccess;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. A null code omits
     * the extra, so the field stays editable.
     */
    public static void actionStart(Context context, int requestCode, String inviterName) {
        Intent intent = new Intent(context, AddInviterActivity.class);
        if (inviterName != null) {
            intent.putExtra(EXTRA_INVITER_NAME, inviterName);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_inviter;
    }

    @Override
    protected void initViews() {
        titleText.setText(R.string.yaoqingren);

        // The listeners must be set first. bindListeners makes confirm visible, and
        // initInputState may then hide it again.
        bindListeners();
        initInputState();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void initInputState() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(EXTRA_INVITER_NAME)) {
            inviterName = bundle.getString(EXTRA_INVITER_NAME);
            // An empty code string also leaves the field editable, the same as a missing extra.
            if (!TextUtils.isEmpty(inviterName)) {
                inviterNameEdit.setText(inviterName);
                inviterNameEdit.setEnabled(false);
                clearButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
        }

        // The watcher is added after any prefill, so a locked, prefilled code doesn't turn the
        // clear button back on.
        inviterNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds at least one character.
                if (s.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                // This mirrors onBackPressed; both exits must set the same result, or the caller
                // misses the bound code.
                if (bindSuccess) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_INVITER_NAME, inviterName);
                    setResult(RESULT_OK, result);
                }
                finish();
                break;
            case R.id.iv_clean:
                inviterNameEdit.setText("");
                break;
            case R.id.bt_right:
                // The trimmed input is stored before the request, so a successful bind returns
                // exactly the code that was sent.
                inviterName = inviterNameEdit.getText().toString().trim();
                bindInviter();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (bindSuccess) {
            Intent result = new Intent();
            result.putExtra(EXTRA_INVITER_NAME, inviterName);
            setResult(RESULT_OK, result);
        }
        super.onBackPressed();
    }

    private void bindInviter() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        requestModel.put("recommendCode", inviterName);
        OkhttpUtil.post("/userCenter/member/v1/recommendCode/bind", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("绑定邀请人邀请码：" + result);
                try {
                    String message;
                    JSONObject json = new JSONObject(result);
                    // optInt gives 0 when "code" is missing, which takes the failure branch;
                    // malformed JSON goes to the catch and shows a generic failure message.
                    int code = json.optInt("code");
                    if (code == 10000) {
                        // On success the input and buttons are locked so the bound code can't be
                        // changed on this screen.
                        bindSuccess = true;
                        confirmButton.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        inviterNameEdit.setEnabled(false);
                        message = "邀请码绑定成功";
                    } else {
                        // optString gives an empty string when "msg" is missing, so the tips
                        // dialog may show no text.
                        message = json.optString("msg");
                    }
                    showTipsDialog(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showTipsDialog("邀请码绑定失败");
                }
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * Each call creates a new dialog showing the message, which closes only when its OK text is
     * tapped.
     */
    private void showTipsDialog(String msg) {
        final BaseDialog dialog = new BaseDialog(this, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        TextView msgTv = (TextView) contentView.findViewById(R.id.tv_msg);
        msgTv.setText(msg);
        TextView okTv = (TextView) contentView.findViewById(R.id.tv_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }
}
