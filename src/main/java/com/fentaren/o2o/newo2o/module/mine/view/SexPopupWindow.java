/*
 * Bottom-anchored popup for choosing the user's sex, and posting the choice to the member-info
 * endpoint. Tapping one of the three options sends its code through updateSex and closes the popup
 * at once. On a success code, the response handler stores the new value in the session's user info
 * and then calls the onSexUpdated hook. Session-expiry codes open the login screen, and any other
 * code shows the server's message.
 */
package com.fentaren.o2o.newo2o.module.mine.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

public class SexPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface DisposeCallback{
        void dispose();
    }

    private Context context;

    private TextView secretText, boyText, girlText, cancelText;

    private DisposeCallback callback;

    /**
     * The width and height come from the caller, and the content view is inflated with no parent,
     * so the layout's root size is not applied.
     */
    public SexPopupWindow(Context context, int width, int height) {
        super(context);

        this.context = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_sex_layout, null);
        setContentView(mView);
        // 设置宽度
        this.setWidth(width);
        // 设置高度
        this.setHeight(height);
        // Because the popup is not focusable but accepts outside touches, a touch outside it
        // dismisses it.
        setFocusable(false);
        this.setAnimationStyle(R.style.popwin_anim_style);// 动画效果
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        this.setBackgroundDrawable(dw);

        initViews();
    }

    private void initViews() {
        secretText = (TextView) getContentView().findViewById(R.id.tv_secret);
        boyText = (TextView) getContentView().findViewById(R.id.tv_boy);
        girlText = (TextView) getContentView().findViewById(R.id.tv_girl);
        cancelText = (TextView) getContentView().findViewById(R.id.tv_cancel);

        secretText.setOnClickListener(this);
        boyText.setOnClickListener(this);
        girlText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * The popup is always placed at the bottom of the window that holds the given view, with zero
     * offsets.
     */
    public void show(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each option maps to a fixed code sent to the server: tv_secret sends "-1", tv_boy sends "1"
     * and tv_girl sends "0". Cancel only closes the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_secret:
                updateSex("-1");
                dismiss();
                break;
            case R.id.tv_boy:
                updateSex("1");
                dismiss();
                break;
            case R.id.tv_girl:
                updateSex("0");
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    //更新性别
    private void updateSex(final String sex) {
        // The request carries the chosen code and the user id from the current session.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("sex", sex);
        requestModel.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/editMemberInfo",
                requestModel, new OkhttpUtil.ToastCallback()  {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.e("修改性别 ： " + result);
                        //更新成功
                        ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                        // If the response cannot be parsed, nothing further happens; the progress
                        // dialog is still closed in onFinish.
                        if (null != responseModel) {
                            int code = responseModel.getCode();
                            // The session is updated only after the server accepts the change, so
                            // the stored user info always matches what the server acknowledged.
                            if (code == 10000) {
                                UserInfoModel userInfoModel = UserSessionUtil.getUserInfo();
                                userInfoModel.setSex(sex);
                                UserSessionUtil.saveUserInfo(userInfoModel);

                                onSexUpdated();
                            } else if (code == 60005 || code == 60004) {
                                LoginActivity.actionStart(context,1);
                            } else {
                                ToastUtil.showToast(context.getApplicationContext(), responseModel.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                });
    }

    /**
     * Empty hook that runs after a successful update and after the session has been saved;
     * subclasses override it to refresh their display.
     */
    protected void onSexUpdated(){

    }
}
