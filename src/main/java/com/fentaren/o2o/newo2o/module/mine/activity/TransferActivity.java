/*
 * Sends part of the user's transferable amount to another user's phone number: the user enters an
 * amount and a phone, may pick an international area code, and taps transfer. loadAvailableAmount
 * runs on every onResume and stores the amount that checkAmount compares against. When the amount
 * is valid, sendTransferCode asks the server for a verification code, and on success passes
 * amount, area code id, area code and phone to TransferCodeActivity. TransferInputWatcher keeps
 * two filled flags that gate the transfer button, and handleEventBus swaps the area code when a
 * CITY_CHANGE_INTERNATIONAL event arrives.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.CitySelectionInternationalActivity;
import com.fentaren.o2o.newo2o.module.home.model.InternationalChildCityModel;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账页面
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView img_title_bar_back;
    @ViewInject(id = R.id.bt_right)
    private TextView bt_right;
    @ViewInject(id = R.id.et_num)
    private EditText et_num;
    @ViewInject(id = R.id.tv_own_num)
    private TextView tv_own_num;
    @ViewInject(id = R.id.ll_area_code)
    private LinearLayout ll_area_code;
    @ViewInject(id = R.id.tv_area_code)
    private TextView tv_area_code;
    @ViewInject(id = R.id.et_phone)
    private EditText et_phone;
    @ViewInject(id = R.id.btn_transfer)
    private Button btn_transfer;
    /**
     * Set by loadAvailableAmount and 0 until its first successful reply, so checkAmount rejects
     * every input before then.
     */
    private int availableAmount;
    /**
     * Watcher ids choose which filled flag a TransferInputWatcher updates; both flags must be true
     * to enable btn_transfer.
     */
    private final int NUM_WATCHER_ID = 1;
    private boolean numFilled = false;
    private final int PHONE_WATCHER_ID = 2;
    private boolean phoneFilled = false;
    /**
     * 国际电话区号
     */
    private String areaCode = "+86";
    /**
     * areaCode is displayed and passed on to TransferCodeActivity, while areaCodeId is what the
     * send-code request posts; handleEventBus changes both together.
     */
    private String areaCodeId = "43";//默认值是中国的

    public static void actionStart(Context context)
    {
        Intent intent = new Intent(context, TransferActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_transfer;
    }

    @Override
    protected void initData()
    {
        bt_right.setVisibility(View.VISIBLE);
        btn_transfer.setEnabled(false);
        bindListeners();
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, so coming back from TransferCodeActivity or the record screen
        // shows a fresh amount.
        super.onResume();
        loadAvailableAmount();
    }

    private void bindListeners()
    {
        img_title_bar_back.setOnClickListener(this);
        bt_right.setOnClickListener(this);
        ll_area_code.setOnClickListener(this);
        btn_transfer.setOnClickListener(this);
        et_num.addTextChangedListener(new TransferInputWatcher(NUM_WATCHER_ID));
        et_phone.addTextChangedListener(new TransferInputWatcher(PHONE_WATCHER_ID));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                TransferRecordActivity.actionStart(this);
                break;
            case R.id.ll_area_code:
                CitySelectionInternationalActivity.start(this);
                break;
            case R.id.btn_transfer:
                // A failed check, including non-numeric input, shows the available amount instead
                // of sending.
                if (checkAmount())
                {
                    // Disabled before posting to block repeat taps; sendTransferCode's onFinish
                    // enables it again.
                    btn_transfer.setEnabled(false);
                    sendTransferCode();
                } else
                {
                    showTipDialog("可用消费福豆为: " + availableAmount);
                }
                break;
        }
    }

    /**
     * 检测输入是否合法
     */
    private boolean checkAmount()
    {
        // With availableAmount 50, "30" passes, while "0", "-5", "60" and "abc" all return false.
        boolean isOk = false;
        try
        {
            int input = Integer.parseInt(et_num.getText().toString().trim());
            if (input > 0 && input <= availableAmount)
            {
                isOk = true;
            }

        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 提示对话框
     */
    private void showTipDialog(final String msg)
    {
        final BaseDialog tipDialog = new BaseDialog(this, false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_msg.setText(msg);
        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(view);
        tipDialog.show();
    }

    /**
     * 发送转账验证码
     */
    private void sendTransferCode()
    {
        MyRequestModel model = new MyRequestModel();
        // The trimmed text is posted rather than the int parsed in checkAmount. The user id comes
        // from getUid here, while loadAvailableAmount uses getAuth().getUserId().
        model.put("amount", et_num.getText().toString().trim());
        model.put("mobile", et_phone.getText().toString().trim());
        model.put("telephoneCodeId", areaCodeId);
        model.put("myTelephoneCode", UserSessionUtil.getUserInfo().getTelephoneCode());
        model.put("type", "1");
        model.put("userId", UserSessionUtil.getUserInfo().getUid());
        OkhttpUtil.post("/userCenter/member/v1/fund/transfer/send/code", model, new OkhttpUtil.OkhttpCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish()
            {
                // Enabled after every reply, so the button works again when the user comes back
                // from TransferCodeActivity.
                btn_transfer.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String t)
            {
                LogUtils.e("发送消费福豆转账验证码 ： " + t);
                ResponseModel responseModel = JsonUtil.json2Object(t, ResponseModel.class);
                if (null != responseModel)
                {
                    int code = responseModel.getCode();
                    switch (code)
                    {
                        case 10000:
                            String num = et_num.getText().toString().trim();
                            String phone = et_phone.getText().toString().trim();
                            // Success moves the user to code entry with the amount and phone as
                            // typed, plus both forms of the area code.
                            TransferCodeActivity.actionStart(TransferActivity.this, num, areaCodeId, areaCode, phone);
                            break;
                        case 60004:
                        case 60005:
                            LoginActivity.actionStart(TransferActivity.this, 1);
                            break;
                        default:
                            ToastUtil.showToast(TransferActivity.this, responseModel.getMsg());
                    }

                }
            }
        });
    }

    @Override
    public void handleEventBus(EventMessage eventMessage)
    {
        super.handleEventBus(eventMessage);
        if (eventMessage != null)
        {
            // A null tag from valueOf is treated as unknown and the event is ignored.
            EnumEventTag eventTag = EnumEventTag.valueOf(eventMessage.getTagInt());
            if (eventTag == null)
            {
                return;
            }
            switch (eventTag)
            {
                case CITY_CHANGE_INTERNATIONAL:
                    // 拿出存储的地区ID
                    Object d = eventMessage.getData();
                    // Only an InternationalChildCityModel payload is used; any other data leaves
                    // the current area code in place.
                    if (d != null && d instanceof InternationalChildCityModel)
                    {
                        InternationalChildCityModel city = (InternationalChildCityModel) d;
                        areaCode = city.getShortAreaCode();
                        areaCodeId = city.getId();
                        tv_area_code.setText(areaCode);
                    }
                    break;
            }
        }

    }

    /**
     * 加载可转账消费福豆
     */
    private void loadAvailableAmount()
    {
        MyRequestModel model = new MyRequestModel();
        model.put("type", "1");
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        // No progress dialog is shown for this request. Any code other than 10000, including 60004
        // and 60005, only shows the server message as a toast.
        OkhttpUtil.post("/userCenter/member/v2/fund/transfer/able/amount", model, new OkhttpUtil.OkhttpCallback()
        {
            @Override
            public void onSuccess(String t)
            {
                LogUtils.e("获取可转账消费福豆：" + t);
                try
                {
                    JSONObject obj = new JSONObject(t);
                    int code = obj.optInt("code");
                    if (code == 10000)
                    {
                        JSONObject data_obj = obj.optJSONObject("data");
                        // A missing amount field gives 0, which makes checkAmount reject every
                        // transfer.
                        availableAmount = data_obj.optInt("amount");
                        tv_own_num.setText(availableAmount + "");
                    } else
                    {
                        ToastUtil.showToast(getApplicationContext(), obj.getString("msg"));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 转账页面的 EditText 输入监听器
     */
    private class TransferInputWatcher implements TextWatcher
    {
        private int watcherId;

        TransferInputWatcher(int watcherId)
        {
            this.watcherId = watcherId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Trimmed, so spaces alone do not count as filled.
            String text = s.toString().trim();
            if (text.length() > 0)
            {
                switch (watcherId)
                {
                    case NUM_WATCHER_ID:
                        numFilled = true;
                        break;
                    case PHONE_WATCHER_ID:
                        phoneFilled = true;
                        break;
                }
                // Transfer enables only once both fields have non-empty text.
                if (numFilled && phoneFilled)
                {
                    btn_transfer.setEnabled(true);
                }
            } else
            {
                // Only two watcher ids exist, so any id other than NUM_WATCHER_ID clears
                // phoneFilled.
                if (watcherId == NUM_WATCHER_ID)
                {
                    numFilled = false;
                } else
                {
                    phoneFilled = false;
                }
                btn_transfer.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }
    }
}
