/*
 * Shows the signed-in member's account: a balance that can be masked, five point totals, eight
 * help topics and a withdraw button. initData loads the icons and help strings and wires every
 * clickable view to the single onClick. It then posts the member's uid to the account-info
 * endpoint. A successful reply is stored in accountInfo and pushed into the views by
 * updateScoreTexts; an expired-session code logs the user out and sends them to login; any other
 * code shows the server message as a toast. Most tapped values open RefundRecordListActivity with
 * a type number, while help labels open a bottom HintDialog.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.HintDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的账户
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_balance)
    private TextView balanceText;

    @ViewInject(id = R.id.tv_five_point)
    private TextView fivePointText;

    //老积分
    @ViewInject(id = R.id.tv_old_point)
    private TextView oldPointText;
    @ViewInject(id = R.id.tv_xiang)
    private TextView xiangText;

    @ViewInject(id = R.id.tv_fu)
    private TextView fuText;
    @ViewInject(id = R.id.tv_le)
    private TextView leText;

    @ViewInject(id = R.id.tv_h_point)
    private TextView hPointText;
    @ViewInject(id = R.id.tv_xuexi_point)
    private TextView xuexiPointText;
    @ViewInject(id = R.id.tv_xuexi)
    private TextView xuexiText;
    @ViewInject(id = R.id.tv_ok_point)
    private TextView okPointText;
    @ViewInject(id = R.id.tv_ok)
    private TextView okText;

    @ViewInject(id = R.id.iv_money_str)
    private ImageView moneyStrIcon;

    //提示
    @ViewInject(id = R.id.tv_hint_1)
    private TextView hintText1;
    @ViewInject(id = R.id.tv_hint_2)
    private TextView hintText2;
    @ViewInject(id = R.id.tv_hint_3)
    private TextView hintText3;
    @ViewInject(id = R.id.tv_hint_4)
    private TextView hintText4;
    @ViewInject(id = R.id.tv_hint_5)
    private TextView hintText5;
    @ViewInject(id = R.id.tv_hint_6)
    private TextView hintText6;
    @ViewInject(id = R.id.tv_hint_7)
    private TextView hintText7;
    @ViewInject(id = R.id.tv_hint_8)
    private TextView hintText8;

    //提现
    @ViewInject(id = R.id.btn_tixian)
    private Button withdrawButton;

    /**
     * Help-topic titles, indexed 0 to 7 in the order set by initItemTexts; hintText1 to hintText8
     * and showHintDialog rely on that order, so adding a topic means growing both arrays and the
     * label list together.
     */
    private String[] itemTitles;
    /**
     * Help-topic bodies, parallel to itemTitles: entry n is the text for title n, and both arrays
     * are handed to HintDialog as a pair.
     */
    private String[] itemContents;
    /**
     * Icon shown while the balance is visible; hideIcon is shown while it is masked.
     */
    private Drawable showIcon;
    private Drawable hideIcon;
    /**
     * Last successful server payload; stays null until loadAccountInfo succeeds, and every method
     * that reads it checks for null first.
     */
    private AccountAssets accountInfo;
    /**
     * Two fixed decimals and no grouping, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * True while the balance label shows the mask text; toggleBalance reads it to pick the
     * opposite state.
     */
    private boolean balanceHidden = false;

    /**
     * Starts the screen with no extras; everything it shows is fetched in initData.
     */
    public static void actionStart(Context context){
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }


    @Override
    protected void initData() {
        // Each drawable's bounds are set to its intrinsic size right after loading, so both icons
        // carry their natural dimensions.
        showIcon = getResources().getDrawable(R.mipmap.grzh_zhye_zhye_xianshi_icon);
        showIcon.setBounds(0, 0, showIcon.getIntrinsicWidth(), showIcon.getIntrinsicHeight());
        hideIcon = getResources().getDrawable(R.mipmap.grzh_zhye_yincang_icon);
        hideIcon.setBounds(0, 0, hideIcon.getIntrinsicWidth(), hideIcon.getIntrinsicHeight());
        titleText.setText(R.string.str_my_refund);
        // The item arrays must exist before setHintTexts reads them and before any hint tap
        // reaches showHintDialog.
        initItemTexts();
        setHintTexts();
        setClickListeners();
        // accountInfo is still null at this point, so this call changes nothing; the real update
        // comes from the network callback.
        updateScoreTexts();
        // The request starts last, after every view and listener is ready for the reply.
        loadAccountInfo();
    }

    /**
     * Copies the eight titles into the eight hint labels; itemTitles must hold at least eight
     * entries or this throws.
     */
    private void setHintTexts() {
        hintText1.setText(itemTitles[0]);
        hintText2.setText(itemTitles[1]);
        hintText3.setText(itemTitles[2]);
        hintText4.setText(itemTitles[3]);
        hintText5.setText(itemTitles[4]);
        hintText6.setText(itemTitles[5]);
        hintText7.setText(itemTitles[6]);
        hintText8.setText(itemTitles[7]);
    }

    /**
     * Does nothing until data has arrived.
     */
    private void updateScoreTexts() {
        if(accountInfo != null){
            // Flips the masked state rather than setting it: with balanceHidden at its default
            // false, the first successful load calls hideBalance, so the balance appears masked
            // until the eye icon is tapped.
            toggleBalance();
            // Each point total goes through moneyFormat, while the balance text is set in
            // showBalance straight from getBalance.
            fivePointText.setText(""+moneyFormat.format(accountInfo.getScore()));
            oldPointText.setText(""+moneyFormat.format(accountInfo.getHscore()));
            hPointText.setText(""+moneyFormat.format(accountInfo.getRetirementScore()));
            xuexiPointText.setText(""+moneyFormat.format(accountInfo.getRegisterScore()));
            okPointText.setText(""+moneyFormat.format(accountInfo.getOkBean()));
        }
    }

    /**
     * Posts the current user's id and handles the reply in the OkhttpUtil callback, showing a
     * progress dialog from onStart until onFinish.
     */
    private void loadAccountInfo() {
        MyRequestModel model = new MyRequestModel();
        // UserSessionUtil.getAuth() is dereferenced directly, so this screen expects a stored
        // login when it opens.
        model.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("个人账户金额:"+json);
                // A reply that parses to null is dropped with no message to the user.
                AccountAssetsResponse data = JsonUtil.json2Object(json, AccountAssetsResponse.class);
                if (data != null) {
                    int code = data.getCode();
                    // Only 10000 updates the screen; 60004 and 60005 end the session; any other
                    // code shows data.getMsg() as a toast and leaves the previous values.
                    if(code == 10000){//成功
                        accountInfo = data.getData();
                        updateScoreTexts();
                    }else if(code == 60005 || code == 60004){//登录信息过期
                        // Logout path in order: clear the session, exit through App, open
                        // LoginActivity with 0, post a sticky LOGOUT event so subscribers that
                        // register later still receive it, then close this screen.
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(MyAccountActivity.this, 0);
                        //发送退出登录
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                        finish();
                    }else{
                        ToastUtil.showToast(getApplicationContext(), data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Every clickable view shares this activity's onClick, which dispatches on view id.
     */
    private void setClickListeners() {
        backIcon.setOnClickListener(this);
        moneyStrIcon.setOnClickListener(this);
        hintText1.setOnClickListener(this);
        hintText2.setOnClickListener(this);
        hintText3.setOnClickListener(this);
        hintText4.setOnClickListener(this);
        hintText5.setOnClickListener(this);
        hintText6.setOnClickListener(this);
        hintText7.setOnClickListener(this);
        hintText8.setOnClickListener(this);
        balanceText.setOnClickListener(this);
        fivePointText.setOnClickListener(this);
        oldPointText.setOnClickListener(this);
        hPointText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        leText.setOnClickListener(this);
        fuText.setOnClickListener(this);
        xiangText.setOnClickListener(this);
        xuexiText.setOnClickListener(this);
        xuexiPointText.setOnClickListener(this);
        okPointText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A value label and its caption share a case so both open the same record list, each with
        // a fixed type: tv_balance 1, tv_five_point or tv_fu 2, tv_old_point or tv_xiang 3,
        // tv_h_point or tv_le 4, tv_xuexi_point or tv_xuexi 5, tv_ok_point or tv_ok 6.
        switch (view.getId()) {
            case R.id.img_title_bar_back://返回
                finish();
                break;
            case R.id.tv_balance://余额退款
                // Each record or withdraw action checks the login first and otherwise opens
                // LoginActivity with 1, leaving this screen open underneath.
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 1);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_five_point:
            case R.id.tv_fu:
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 2);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_old_point://老积分退款
            case R.id.tv_xiang:
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 3);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_h_point:
            case R.id.tv_le:
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 4);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_xuexi_point:
            case R.id.tv_xuexi:
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 5);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.tv_ok_point:
            case R.id.tv_ok:
                if (UserSessionUtil.checkLoginState()) {
                    RefundRecordListActivity.actionStart(this, 6);
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;
            case R.id.btn_tixian://提现
                if(UserSessionUtil.checkLoginState()){
                    TixianActivity.actionStart(this);
                }else{
                    LoginActivity.actionStart(this, 1);
                }
                break;
            // Hint label n opens the dialog at index n-1, matching the itemTitles and itemContents
            // order.
            case R.id.tv_hint_1:
                showHintDialog(0);
                break;
            case R.id.tv_hint_2:
                showHintDialog(1);
                break;
            case R.id.tv_hint_3:
                showHintDialog(2);
                break;
            case R.id.tv_hint_4:
                showHintDialog(3);
                break;
            case R.id.tv_hint_5:
                showHintDialog(4);
                break;
            case R.id.tv_hint_6:
                showHintDialog(5);
                break;
            case R.id.tv_hint_7:
                showHintDialog(6);
                break;
            case R.id.tv_hint_8:
                showHintDialog(7);
                break;
            // The eye icon flips between the masked and the real balance.
            case R.id.iv_money_str://显示隐藏余额
                toggleBalance();
                break;
        }

    }

    /**
     * Builds a HintDialog for topic index type and styles its window as a bottom sheet with an
     * animation; type must be 0 to 7 to match the arrays from initItemTexts.
     */
    private void showHintDialog(int type) {
        HintDialog dialog = new HintDialog(this, type, itemTitles, itemContents);
        // A tap outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim); // 添加动画
        dialogWindow.setGravity(Gravity.BOTTOM);
        //去掉dialog默认的padding
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Width MATCH_PARENT together with the decor padding removed above lets the dialog span
        // the screen edge to edge, while the height follows its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置宽度为屏宽、靠近屏幕底部。
        dialog.onWindowAttributesChanged(lp);
        dialog.show();
    }

    /**
     * Switches to the opposite of balanceHidden; called from the eye icon and from
     * updateScoreTexts.
     */
    private void toggleBalance() {
        if (balanceHidden) {
            showBalance();
        } else {
            hideBalance();
        }
    }

    /**
     * Before data loads, the icon still switches to the visible state but the label text is left
     * as it was.
     */
    private void showBalance() {
        balanceHidden = false;
        moneyStrIcon.setImageDrawable(showIcon);
        //账户信息未加载时不显示余额
        if (accountInfo != null) {
            balanceText.setText(accountInfo.getBalance());
        }
    }

    /**
     * Masking needs no data, so it works before accountInfo has loaded.
     */
    private void hideBalance() {
        balanceHidden = true;
        moneyStrIcon.setImageDrawable(hideIcon);
        balanceText.setText("* * *");
    }

    /**
     * Fills both arrays from string resources in the same topic order; a title and a content at
     * the same index belong together.
     */
    private void initItemTexts() {
        itemTitles = new String[]{
                getResources().getString(R.string.check_refund),
                getResources().getString(R.string.withdraw_crash),
                getResources().getString(R.string.withdraw_type),
                getResources().getString(R.string.fu_dou_introduce),
                getResources().getString(R.string.xinag_dou_introduce),
                getResources().getString(R.string.le_dou_introduce),
                getResources().getString(R.string.how_to_use_dou),
                getResources().getString(R.string.how_to_check_dou)
        };

        itemContents = new String[]{
                getResources().getString(R.string.check_refund_content),
                getResources().getString(R.string.withdraw_crash_content),
                getResources().getString(R.string.withdraw_type_content),
                getResources().getString(R.string.fu_dou_introduce_content),
                getResources().getString(R.string.xinag_dou_introduce_content),
                getResources().getString(R.string.le_dou_introduce_content),
                getResources().getString(R.string.how_to_use_dou_content),
                getResources().getString(R.string.how_to_check_dou_content)
        };
    }

    /**
     * This layout must supply every view id injected above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }


}
