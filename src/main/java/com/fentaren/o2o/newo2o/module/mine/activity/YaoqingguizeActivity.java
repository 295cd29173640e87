/*
 * Shows the rules page by loading an HTML file bundled with the app into a WebView, under a title
 * bar whose back button closes the screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

public class YaoqingguizeActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.webView)
    private WebView webView;
    private String rulesUrl = "file:///android_asset/yaoqingguize.html";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, YaoqingguizeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only delegates; layout setup happens through getLayoutId and initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_agreenment_layout;
    }

    @Override
    protected void initView() {
        titleText.setText("规则");
        initListeners();
        // Looks up the same id the field is injected from, so the field is assigned again before
        // the page loads.
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(rulesUrl);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
