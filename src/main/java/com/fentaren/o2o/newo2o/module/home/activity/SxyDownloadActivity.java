/*
 * Shows a download screen with a back button and a download button, both handled by this
 * activity's onClick: back closes the screen, and download opens BrowserActivity with a fixed page
 * address in the "url" extra and 4 in the "dataType" extra.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;

/**
 * app下载界面
 */
public class SxyDownloadActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.btn_download)
    private Button downloadButton;
    @ViewInject(id = R.id.ib_back)
    private ImageButton backButton;

    @Override
    protected void initData() {
        // 绑定监听器
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this activity as their listener, so the view id is what tells them
        // apart.
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.btn_download://下载
                Intent intent=new Intent(this,BrowserActivity.class);

                intent.putExtra("dataType", 4);
                intent.putExtra("url","https://a.app.qq.com/o/simple.jsp?pkgname=com.fentaren.sxy");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sxy_download;
    }

}
