/*
 * Shows an About screen with the app's version name and a check-for-updates button that starts
 * AppUpgradeService. The back arrow closes the screen, and each button tap is routed through the
 * one onClick switch.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.module.mine.utils.AppVersionUtils;
import com.fentaren.o2o.newo2o.service.AppUpgradeService;

/**
 * 描述：关于
 */

public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView versionText;
    private Button checkUpdateButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.img_title_bar_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        versionText = (TextView) findViewById(R.id.tv_version);
        checkUpdateButton = (Button) findViewById(R.id.btn_check_update);

        checkUpdateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleText.setText("关于");
        // The version text is read at runtime through AppVersionUtils from the application
        // context, not hard-coded in the layout.
        versionText.setText("示例商城v" + AppVersionUtils.getVersionName(getApplicationContext()));
    }

    /**
     * Each tap issues a new startService call, so repeated taps deliver repeated start commands to
     * the same service.
     */
    private void startUpgradeService() {
        Intent upgradeService = new Intent(this, AppUpgradeService.class);
        // Passes start type 1 under the extra_service_start_type key; the service side must read
        // the same key and value.
        upgradeService.putExtra("extra_service_start_type", 1);
        startService(upgradeService);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_update:
                startUpgradeService();
                break;
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
