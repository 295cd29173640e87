/*
 * Shows the signed-in user's real-name record fetched from the server, with actions to add, edit
 * or delete it. initData reads whether the screen was started for a result. loadRealName then
 * posts the uid and, on success, stores the record in realNameModel and calls fillViews, which
 * switches between the record layout and the empty layout. Add and edit open EditRealNameActivity
 * for a result, and onActivityResult reloads the record when that screen returns with data. In
 * result mode, leaving hands the current record back to the caller.
 */
package com.fentaren.o2o.newo2o.module.shopCart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.RealNameResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.AuthUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for KEY_STATE: STATE_FOR_RESULT makes goBack return the record to the caller, while
     * STATE_NORMAL just finishes.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_FOR_RESULT = 1;
    public static final String KEY_STATE = "key_state";

    /**
     * Request codes given to EditRealNameActivity; onActivityResult reloads on either one.
     */
    public static final int REQUEST_ADD = 1;
    public static final int REQUEST_EDIT = 2;
    /**
     * Extra key under which goBack returns realNameModel, which may be null.
     */
    public static final String KEY_REAL_NAME_MODEL = "key_rnmodel";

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
    @ViewInject(id = R.id.btn_delet)
    private Button deleteButton;
    @ViewInject(id = R.id.rl_empty)
    private RelativeLayout emptyLayout;
    @ViewInject(id = R.id.ll_real_name)
    private LinearLayout infoLayout;
    @ViewInject(id = R.id.rl_expire)
    RelativeLayout expireLayout;
    @ViewInject(id = R.id.ll_add)
    private LinearLayout addLayout;
    @ViewInject(id = R.id.ll_delet)
    private LinearLayout deleteLayout;

    /**
     * Current record, where null means no record. loadRealName sets it and deleteRealName clears
     * it, and fillViews reads it to choose the layout.
     */
    private RealNameModel realNameModel;
    private int state;

    /**
     * 启动本Activity
     *
     * @param context
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra(KEY_STATE, STATE_NORMAL);
        context.startActivity(intent);
    }

    public static void actionStartForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RealNameActivity.class);
        intent.putExtra(KEY_STATE, STATE_FOR_RESULT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_real_name;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.str_real_name);
        // A missing extra falls back to STATE_NORMAL.
        state = getIntent().getIntExtra(KEY_STATE, STATE_NORMAL);
        setListeners();
        loadRealName();
        // Unless the request callback has already run, realNameModel is still null here, so this
        // call shows the empty layout. The success path of loadRealName calls fillViews again with
        // the data.
        fillViews();
    }

    private void fillViews() {
        if (realNameModel != null) {
            infoLayout.setVisibility(View.VISIBLE);
            idCodeEdit.setText(realNameModel.getIdCard());
            nameEdit.setText(realNameModel.getRealName());
            // The end date arrives as a millisecond timestamp string, and Long.parseLong throws if
            // it is not numeric.
            String time = TimeUtils.getYearMonthDay(Long.parseLong(realNameModel.getIdCardEndDate()));
            expireText.setText(time);
            deleteLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
            // With a record on screen, the right title action opens the edit page.
            rightText.setText("编辑");
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            // The right action is hidden when there is no record, so editing is only reachable
            // after a record has been shown.
            rightText.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        expireLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                goBack();
                break;
            case R.id.bt_right:
                openEditPage();
                break;
            case R.id.btn_add:
                openAddPage();
                break;
            case R.id.btn_delet:
                deleteRealName();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press goes through goBack so that result mode returns the record; the
        // method returns false for all keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    private void goBack() {
        if (state == STATE_FOR_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(KEY_REAL_NAME_MODEL, realNameModel);
            // This screen's result is always RESULT_CANCELED, with the record under
            // KEY_REAL_NAME_MODEL.
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            finish();
        }
    }

    private void openAddPage() {
        // Add mode. The current model, usually null in the empty layout, is passed along, and
        // EditRealNameActivity prefills only when that model has an ID card.
        EditRealNameActivity.actionStartForResult(this, REQUEST_ADD, true, realNameModel);
    }

    private void openEditPage() {
        // Edit mode. EditRealNameActivity reads userId from this model, and the edit action is
        // visible only while a record is shown.
        EditRealNameActivity.actionStartForResult(this, REQUEST_EDIT, false, realNameModel);
    }

    private void loadRealName() {
        MyRequestModel model = new MyRequestModel();
        model.put("uid", AuthUtil.getAuth().getUid());
        OkhttpUtil.post("/userCenter/member/v1/idcard", model, new OkhttpUtil.RequestCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(RealNameActivity.this,"获取实名信息失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("获取实名信息:" + json);
                RealNameResponse response = JsonUtil.json2Object(json, RealNameResponse.class);
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {
                        // The field is replaced even when the returned data has no ID card, but
                        // the views refresh only when it has one; otherwise the previous layout
                        // stays on screen.
                        realNameModel = response.getData();
                        if (realNameModel != null && realNameModel.getIdCard() != null){
                            fillViews();
                        }
                    } else if (code == 60005 || code == 60004){
                        // 60005 and 60004 open the login screen.
                        LoginActivity.actionStart(RealNameActivity.this,1);
                    }
                }
            }
        });
    }

    private void deleteRealName(){
        MyRequestModel model = new MyRequestModel();
        model.put("uid",AuthUtil.getAuth().getUid());
        OkhttpUtil.post("/userCenter/member/v1/idCardDel", model, new OkhttpUtil.RequestCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("删除...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(RealNameActivity.this,"删除失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("删除实名认证:"+json);
                ResponseModel responseModel = JsonUtil.json2Object(json,ResponseModel.class);
                if (responseModel != null){
                    int code = responseModel.getCode();
                    if (code == 10000){
                        // Clearing the field and redrawing switches to the empty layout with the
                        // add button.
                        realNameModel = null;
                        fillViews();
                    }else if (code == 60005 || code == 60004){
                        LoginActivity.actionStart(RealNameActivity.this,1);
                    } else {
                        ToastUtil.showToast(RealNameActivity.this,"删除失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EditRealNameActivity sends RESULT_CANCELED with the saved model on success, while its
        // back button finishes with no data. The null check tells these apart, so only a save
        // triggers a reload.
        if (resultCode == RESULT_CANCELED){
            if (data == null){
                return;
            }
            switch (requestCode){
                // Both request codes reload from the server rather than using the model returned
                // in data.
                case REQUEST_ADD:
                    loadRealName();
                    break;
                case REQUEST_EDIT:
                    loadRealName();
                    break;
            }
        }
    }
}
