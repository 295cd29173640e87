/*
 * Shows the result of a completed transfer: the amount, the masked receiving account and the type
 * name, all passed in as intent extras by actionStart. The close icon returns RESULT_OK so that
 * the caller can close as well, while the back icon finishes without setting a result.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;

/**
 * 福豆转赠成功页面
 * The type Dou handsel succ activity.
 */
public class DouHandselSuccActivity extends BaseActivity implements View.OnClickListener {
    private static final String KEY_NUM = "num";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NAME = "name";

    /**
     * The Iv back.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView ivBack;

    /**
     * The Tv title.
     */
    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    /**
     * The Iv close.
     */
    @ViewInject(id = R.id.iv_close)
    private ImageView ivClose;

    /**
     * The Tv num.
     */
    @ViewInject(id = R.id.tv_num)
    private TextView tvNum;

    /**
     * The Tv account.
     */
    @ViewInject(id = R.id.tv_account)
    private TextView tvAccount;

    /**
     * The Tv name.
     */
    @ViewInject(id = R.id.tv_name)
    private TextView tvName;

    /**
     * The Num.
     */
    private String num;

    /**
     * The Account.
     */
    private String account;

    /**
     * The Name.
     */
    private String name;

    /**
     * Action start.
     *
     * @param context the context
     * @param num     the num
     * @param account the account
     * @param name    the name
     */
    public static void actionStart(Context context, int requestCode, String num, String account, String name) {
        // The context must be an Activity, because the screen is started for a result and the
        // request code comes back in the caller's onActivityResult.
        Intent intent = new Intent(context, DouHandselSuccActivity.class);
        intent.putExtra(KEY_NUM, num);
        intent.putExtra(KEY_ACCOUNT, account);
        intent.putExtra(KEY_NAME, name);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initData() {
        readExtras();
        setupViews();
        bindListeners();
    }

    /**
     * Read extras.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        // Each extra is read only when present; a missing one leaves its field null.
        if (bundle != null && bundle.containsKey(KEY_NUM)) {
            num = bundle.getString(KEY_NUM);
        }
        if (bundle != null && bundle.containsKey(KEY_ACCOUNT)) {
            account = bundle.getString(KEY_ACCOUNT);
        }
        if (bundle != null && bundle.containsKey(KEY_NAME)) {
            name = bundle.getString(KEY_NAME);
        }
    }

    private void setupViews() {
        tvTitle.setText(R.string.handsel_succ);
        ivClose.setVisibility(View.VISIBLE);

        tvNum.setText(num);
        tvAccount.setText(PhoneUtils.dealWithPhone(account));
        tvName.setText(name);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // RESULT_OK makes DouHandselActivity, which used request code 1, finish as well.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.img_title_bar_back:
                // Finishing without setResult returns RESULT_CANCELED, so the transfer screen
                // stays open.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dou_handsel_succ;
    }
}
