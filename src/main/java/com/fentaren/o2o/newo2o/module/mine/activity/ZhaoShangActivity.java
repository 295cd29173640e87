/*
 * Shows three buttons that each open the phone dialer with a fixed number, plus a back button.
 * initView registers the activity as the click listener for all four views, and onClick routes
 * each click by view id.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class ZhaoShangActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;
    @ViewInject(id = R.id.btn_left)
    private Button leftButton;
    @ViewInject(id = R.id.btn_right)
    private Button rightButton;
    @ViewInject(id = R.id.btn_bottom)
    private Button bottomButton;
    /**
     * Each number is paired with one button in onClick; changing who a button calls means editing
     * these values.
     */
    private String leftPhone = "13800000001";
    private String rightPhone = "13800000002";
    private String bottomPhone = "02000000000";

    public static void actionStart(Context context){
        Intent intent = new Intent(context, ZhaoShangActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhao_shang;
    }

    @Override
    protected void initView() {
        // Each listener must be set here, or a button in the layout will do nothing.
        backButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and are ignored.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_left:
                dialPhone(leftPhone);
                break;
            case R.id.btn_right:
                dialPhone(rightPhone);
                break;
            case R.id.btn_bottom:
                dialPhone(bottomPhone);
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in from the "tel:" URI, and the
     * user still has to place the call.
     */
    private void dialPhone (String num) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
    }
}
