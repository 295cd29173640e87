/*
 * Lets the user add or edit their real-name identity record (name, ID card number and expiry date)
 * and posts it to the server. A caller starts it through actionStartForResult with an add/edit
 * flag and the current RealNameModel. initData splits that model's expiry into the year, month and
 * day fields, and the date picker's confirm button overwrites the same fields. submit checks the
 * form and then sends either the add request or the edit request; both build the expiry from year,
 * month and day. On a success code the saved model goes back to the caller under KEY_MODEL with
 * RESULT_CANCELED, and the screen closes.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.BottomPopupWindow;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.AuthUtil;
import com.fentaren.o2o.newo2o.utils.IdCardUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.Calendar;

public class EditRealNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the boolean add/edit flag; true makes submit send the add request
     * instead of the edit request.
     */
    public static final String KEY_PAGER_TYPE = "key_pager_type";
    /**
     * Intent extra key for the RealNameModel passed in, and also for the model handed back on a
     * successful save.
     */
    public static final String KEY_MODEL = "key_model";
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.bt_right)
    private TextView rightText;
    @ViewInject(id = R.id.edit_name)
    private EditText nameEdit;
    @ViewInject(id = R.id.edit_id_code)
    private EditText idCodeEdit;
    @ViewInject(id = R.id.tv_expire)
    private TextView expireText;
    @ViewInject(id = R.id.btn_add)
    private Button addButton;
    @ViewInject(id = R.id.rl_expire)
    RelativeLayout expireLayout;

    /**
     * Model received from the caller. In edit mode submit reads its userId, so edit mode needs it
     * to be non-null.
     */
    private RealNameModel realNameModel;
    private BottomPopupWindow popupWindow;
    /**
     * Expiry parts held as strings. initData and the picker's confirm button write them, and
     * submit reads them. They must hold digits, because addIdCard and editIdCard parse them with
     * Integer.valueOf.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Set once the user moves the picker. It tells the confirm button whether the holders contain
     * the picker's 1-based, padded month or still the 0-based Calendar month.
     */
    private boolean dateChanged = false;
    private boolean isAdd;

    /**
     * The int argument is passed to startActivityForResult as the request code; RealNameActivity
     * uses REQUEST_ADD and REQUEST_EDIT here.
     */
    public static void actionStartForResult(Activity activity, int resultCode, boolean isAdd, RealNameModel model) {
        Intent intent = new Intent(activity, EditRealNameActivity.class);
        intent.putExtra(KEY_MODEL, model);
        intent.putExtra(KEY_PAGER_TYPE, isAdd);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_edit_realname_layout;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.str_edit_real_name);
        realNameModel = (RealNameModel) getIntent().getSerializableExtra(KEY_MODEL);
        isAdd = getIntent().getBooleanExtra(KEY_PAGER_TYPE,false);
        if (realNameModel != null && realNameModel.getIdCard() != null){
            // The stored end date is a millisecond timestamp in string form, and Long.parseLong
            // throws if it is not numeric. The substrings take characters 0-3 as the year, 5-6 as
            // the month and 8 onward as the day, so the formatted text needs a single separator at
            // index 4 and another at index 7.
            String time = TimeUtils.getYearMonthDay(Long.parseLong(realNameModel.getIdCardEndDate()));
            year = time.substring(0,4);
            month = time.substring(5,7);
            day = time.substring(8);
        }
        setListeners();
        fillViews();
    }

    private void fillViews(){
        if (realNameModel != null && realNameModel.getIdCard() != null){
            idCodeEdit.setText(realNameModel.getIdCard());
            nameEdit.setText(realNameModel.getRealName());
            expireText.setText(TimeUtils.getYearMonthDay(Long.parseLong(realNameModel.getIdCardEndDate())));
        }
        // The save action is shown in both add and edit mode, and it calls submit just like the
        // add button.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
    }

    private void setListeners(){
        backIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        expireLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                //保存
                submit();
                break;
            case R.id.rl_expire:
                //有效期
                showDatePicker();
                break;
            case R.id.btn_add:
                submit();
                break;
        }
    }

    private void showDatePicker(){
        //清除输入法的状态.
        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (m != null){
            // Hides the soft keyboard before the bottom popup opens.
            m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
        }
        View v = LayoutInflater.from(this).inflate(R.layout.bottom_popwindow_time_layout,null);
        DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DATE);
        //1.设置默认值
        final String[] yearArray = {String.valueOf(curYear)};
        final String[] monthArray = {String.valueOf(curMonth)};
        final String[] dayArray = {String.valueOf(curDay)};
        // Reset so that a change flag left from an earlier opening of the popup does not carry
        // over.
        dateChanged = false;
        //2.设置监听器
        datePicker.init(curYear, curMonth, curDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateChanged = true;
                // DatePicker months are 0-based, so adding 1 and padding turns index 2 into "03".
                // Days below 10 are padded the same way, so 7 becomes "07".
                monthOfYear += 1;
                yearArray[0] = String.valueOf(year);
                if (monthOfYear < 10) {
                    monthArray[0] = "0" + String.valueOf(monthOfYear);
                } else {
                    monthArray[0] = String.valueOf(monthOfYear);
                }
                if (dayOfMonth < 10) {
                    dayArray[0] = "0" + String.valueOf(dayOfMonth);
                } else {
                    dayArray[0] = String.valueOf(dayOfMonth);
                }
            }
        });
        // yearText is bound to tv_cancel and monthText to tv_ok. Cancel only hides the popup and
        // leaves year, month and day as they were.
        TextView yearText = (TextView) v.findViewById(R.id.tv_cancel);
        TextView monthText = (TextView) v.findViewById(R.id.tv_ok);
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.点击取消
                popupWindow.hid();
            }
        });
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2.点击确定
                popupWindow.hid();
                // Copies the picked values into the fields that submit reads. These fields change
                // only when the user confirms.
                year = yearArray[0];
                month = monthArray[0];
                day = dayArray[0];
                //如果没有拖动则默认选择为当前系统时间
                //日期框中的值
                if (dateChanged == true) {
                    expireText.setText(year + "/" + month + "/" + day);
                } else {
                    //此处月加1，为了和monthArray保持一致
                    int curMonth = Integer.valueOf(monthArray[0]) + 1;
                    String sCurMonth = formatMonth(curMonth);
                    month = sCurMonth;
                    expireText.setText(yearArray[0] + "/" + sCurMonth + "/" + dayArray[0]);
                }
                dateChanged = false;
            }
        });
        // The popup is created after both listeners are set. The listeners read the popupWindow
        // field only when clicked, and by then it holds this instance.
        popupWindow = new BottomPopupWindow(this, v);
        popupWindow.show();
    }

    //提交
    private void submit() {
        RealNameModel model = new RealNameModel();
        String name = nameEdit.getText().toString();
        String idCode = idCodeEdit.getText().toString();
        String expire = expireText.getText().toString();
        // An empty expiry text means no date was loaded or picked. Rejecting it also keeps year,
        // month and day from being null when they are parsed later.
        if (!name.equals("") && !idCode.equals("") && !expire.equals("")) {
            //身份证号验证
            boolean validate = IdCardUtils.isValidatedAllIdcard(idCode);
            if (validate) {
                model.setIdCard(idCode);
                model.setRealName(name);
                model.setYear(year);
                model.setMonth(month);
                model.setDay(day);
                if (isAdd){
                    //添加
                    addIdCard(model);
                }else{
                    //编辑
                    model.setUserId(realNameModel.getUserId());
                    editIdCard(model);
                }
            } else {
                ToastUtil.showToast(this,"身份证格式不对");
            }
        } else {
            ToastUtil.showToast(this,"信息不能为空");
        }
    }

    /**
     * Zero-pads to two digits: 3 gives "03", and 11 stays "11". formatDay does the same for days.
     */
    private String formatMonth(int month) {
        if (month < 10) {
            return "0" + String.valueOf(month);
        } else {
            return String.valueOf(month);
        }
    }

    private String formatDay(int day) {
        if (day < 10) {
            return "0" + String.valueOf(day);
        } else {
            return String.valueOf(day);
        }
    }

    //添加实名认证
    private void addIdCard(final RealNameModel model) {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("realName", model.getRealName());
        myRequestModel.put("idCard", model.getIdCard());
        // Sends the expiry as year-MM-dd. Integer.valueOf followed by formatMonth normalises both
        // padded and unpadded strings, so "3" and "03" both give "03".
        myRequestModel.put("idCardEndDate", model.getYear() + "-" +
                formatMonth(Integer.valueOf(model.getMonth())) + "-" + formatDay(Integer.valueOf(model.getDay())));
        myRequestModel.put("uid", AuthUtil.getAuth().getUid());
        OkhttpUtil.post("/userCenter/member/v1/addIdCard", myRequestModel, new OkhttpUtil.RequestCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("保存中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(EditRealNameActivity.this,"保存信息失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("添加实名认证:" + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                // A response that does not parse gives null, and then nothing is shown.
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    // 10000 and 10326 both count as saved. The model goes back with
                    // RESULT_CANCELED because RealNameActivity.onActivityResult reloads only on
                    // RESULT_CANCELED with non-null data. Pressing back here finishes with no
                    // data, and that method ignores it.
                    if (code == 10000 || code == 10326) {
                        //更新成功
                        Intent intent = new Intent();
                        intent.putExtra(KEY_MODEL, model);
                        setResult(RESULT_CANCELED,intent);
                        finish();
                    } else if (code == 60005 || code == 60004){
                        // 60005 and 60004 open the login screen, and this screen stays open
                        // underneath.
                        LoginActivity.actionStart(EditRealNameActivity.this,0);
                    } else {
                        ToastUtil.showToast(EditRealNameActivity.this,"保存失败");
                    }
                }
            }
        });
    }

    /**
     * Same flow as addIdCard, with three differences: it posts to the edit endpoint, it also
     * accepts 10010 as success, and it passes 1 rather than 0 to LoginActivity.actionStart. The
     * uid comes from AuthUtil, not from the model.
     */
    private void editIdCard(final RealNameModel model) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("uid", AuthUtil.getAuth().getUid());
        requestModel.put("realName", model.getRealName());
        requestModel.put("idCard", model.getIdCard());
        requestModel.put("idCardEndDate", model.getYear() + "-" +
                formatMonth(Integer.valueOf(model.getMonth())) + "-" + formatDay(Integer.valueOf(model.getDay())));
        OkhttpUtil.post("/userCenter/member/v1/idCardEdit", requestModel, new OkhttpUtil.RequestCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("保存中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(EditRealNameActivity.this,"修改实名信息失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("修改实名信息:" + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000 || code == 10326 || code == 10010) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_MODEL,model);
                        setResult(RESULT_CANCELED,intent);
                        finish();
                    } else if (code == 60005 || code == 60004){
                        LoginActivity.actionStart(EditRealNameActivity.this,1);
                    } else {
                        ToastUtil.showToast(EditRealNameActivity.this,"保存失败");
                    }
                }
            }
        });
    }
}
