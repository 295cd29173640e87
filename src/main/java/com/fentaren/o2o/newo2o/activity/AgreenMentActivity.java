/*
 * Shows a web page under a title bar whose back button finishes the activity. By default it loads
 * the bundled agreement.html asset under the agreement title. When the launching intent carries
 * any extras, initView loads the extras' "url" string instead and switches to the jifen_shuoming
 * title.
 */
package com.fentaren.o2o.newo2o.activity;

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

public class AgreenMentActivity extends BaseActivity implements View.OnClickListener{
    private String tempUrl = "";
    private String defaultUrl = "file:///android_asset/agreement.html";


    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AgreenMentActivity.class);
        context.startActivity(intent);
    }

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.img_code)
    private ImageView codeImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.webView)
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_agreenment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleText.setText(R.string.str_agreenment);
        Bundle bundle = getIntent().getExtras();
        // actionStart puts no extras on its intent, so launches through it always show the asset.
        // Only a caller that adds extras switches the page and the title.
        if (bundle != null) {
            defaultUrl = bundle.getString("url");
            titleText.setText(R.string.jifen_shuoming);
        }
        initListener();
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(defaultUrl);
    }

    private void initListener(){
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_title_bar_back) {
            finish();
        }
    }

}
