/*
 * Edits the signed-in user's nickname. The input is prefilled from the session's UserInfoModel,
 * and the save button posts the new nickname with the user id from the session auth. On success
 * the cached user info is updated and saved, and the screen finishes with RESULT_OK. Response
 * codes 60005 and 60004 instead sign the user out, exit the app, open login and post a sticky
 * LOGOUT event. The request is sent by mycommitDataToServer, while the ActionDelagate methods keep
 * the empty bodies inherited from BaseMineActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改呢称
 */
public class ChangeNickNameActivity extends BaseMineActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)//返回键
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)//标题
    private TextView titleView;

    @ViewInject(id = R.id.bt_right)//保存
    private TextView rightButton;
    @ViewInject(id = R.id.et_nickname)//呢称
    private EditText nicknameInput;
    @ViewInject(id = R.id.iv_clean)//清理呢称
    private ImageView clearButton;

    /**
     * Set from the input only when save detects a change, just before the request; onSuccess
     * writes this same value into the session copy.
     */
    private String nickname;//呢称

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected void initData() {
        titleView.setText("修改呢称");
        bindListeners();
        initNicknameInput();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
    }

    private void initNicknameInput() {
        // The watcher is added before the prefill below, so setting the stored nickname already
        // makes the clear button visible.
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout when the
                // field is empty.
                if (s.length() <= 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        UserInfoModel userInfo = UserSessionUtil.getUserInfo();
        // With no session user the input stays empty, and the save handler also does nothing in
        // that case.
        if (userInfo == null) return;
        nicknameInput.setText(userInfo.getNickName());
        // Moves the cursor to the end of the prefilled name so typing appends to it.
        nicknameInput.setSelection(userInfo.getNickName().length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;
            case R.id.bt_right://保存
                // Without a session user, save neither sends anything nor shows a message.
                if (UserSessionUtil.getUserInfo() == null) break;
                // The raw, untrimmed text is compared with the stored name, so "Tom " differs from
                // "Tom" and an empty field also counts as a change and is sent.
                if (!nicknameInput.getText().toString().equals(UserSessionUtil.getUserInfo().getNickName())) {
                    nickname = nicknameInput.getText().toString();
                    mycommitDataToServer();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "您没有做修改!");
                }
                break;
            case R.id.iv_clean://一瞬清除
                nicknameInput.setText("");
                break;
            default:
                break;
        }
    }

    public void mycommitDataToServer() {
        MyRequestModel model = new MyRequestModel();
        model.put("nickName", nickname);//nickname
        // The uid comes from the session auth, not from the user info object checked in onClick.
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/editMemberInfo", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");//显示加载进度
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.e("修改昵称:" + s);
                ResponseModel model = JsonUtil.json2Object(s, ResponseModel.class);
                if (null != model) {
                    int code = model.getCode();
                    if (code == 10000) {//成功
                        // The session object is updated in place and saved, so later reads of
                        // UserSessionUtil.getUserInfo return the new name.
                        UserInfoModel userInfo = UserSessionUtil.getUserInfo();
                        userInfo.setNickName(nickname);
                        UserSessionUtil.saveUserInfo(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    } else if (code == 60005 || code == 60004) {//失败  掉登录界面
                        // The session is cleared before the app exits, the login screen opens with
                        // argument 0, and the LOGOUT event is posted sticky so subscribers that
                        // register later still receive it.
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(ChangeNickNameActivity.this, 0);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                        finish();
                    } else {
                        // Other codes show the server message and keep the screen open for another
                        // attempt.
                        ToastUtil.showToast(getApplicationContext(), model.getMsg());
                    }
                }
            }
        });
    }
}
