/*
 * Shows package tracking for an order in a WebView by building a query URL for a public
 * courier-tracking page. The company code, post id and callback URL are read from extras, and each
 * non-blank one becomes a query parameter. A progress dialog is shown whenever a page starts
 * loading and dismissed when it finishes.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * 商品物流信息页面
 */
public class TransportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers put the company code, post id and callback URL under these keys.
     */
    public final static String EXTRA_COMPANY_CODE = "companyCode";
    public final static String EXTRA_POST_ID = "postId";
    public final static String EXTRA_BACK_URL = "backUrl";
    private String companyCode;
    private String postId;
    private String backUrl;
    @ViewInject(id = R.id.img_title_bar_back)
    ImageView backButton;    // 返回按钮
    @ViewInject(id = R.id.tv_title)
    TextView titleView;    // 标题
    @ViewInject(id = R.id.web_view)
    WebView webView;    // 展示物流信息的webview

    private void readIntentExtras() {
        companyCode = getIntent().getStringExtra(EXTRA_COMPANY_CODE);
        postId = getIntent().getStringExtra(EXTRA_POST_ID);
        backUrl = getIntent().getStringExtra(EXTRA_BACK_URL);
    }

    @Override
    protected void initView() {
        titleView.setText("物流信息");
        bindListeners();
        // readIntentExtras must run before loadTrackingPage, because the URL is built from the
        // fields it sets.
        readIntentExtras();
        loadTrackingPage();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }


    private void loadTrackingPage() {
        // Each non-blank value is appended with a trailing '&', and the final substring drops the
        // last character. For example, company "sf" and post id "123" give
        // "...?type=sf&postid=123&", which is trimmed to "...?type=sf&postid=123". With all three
        // blank, the '?' itself is dropped.
        StringBuilder url = new StringBuilder("https://m.kuaidi100.com/index_all.html?");
        if (companyCode != null && !companyCode.trim().equals("")) {
            url.append("type=");
            url.append(companyCode);
            url.append("&");
        }
        if (postId != null && !postId.trim().equals("")) {
            url.append("postid=");
            url.append(postId);
            url.append("&");
        }
        if (backUrl != null && !backUrl.trim().equals("")) {
            url.append("callbackurl=");
            url.append(backUrl);
            url.append("&");
        }
        // onPageStarted fires for each navigation, including redirects, so the dialog appears and
        // is dismissed around every page the WebView loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the tracking page that is loaded.
        webSettings.setJavaScriptEnabled(true);
        // 去掉末尾多余的分隔符
        webView.loadUrl(url.substring(0, url.length() - 1));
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_transport;
    }
}
