/*
 * Shows article categories from the server as tabs over a pager. On start it requests the category
 * list with no parameters. Only after a successful, non-empty response does it build the pager
 * adapter from the categories and link the TabLayout to the pager, so until then the pager has no
 * adapter. With three or fewer categories the tabs use fixed mode; with more they keep the mode
 * from the layout.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.NewsFragmentPagerAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleCategory;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleCategoryModel;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tb_news_title)
    private TabLayout tb_news_title;

    @ViewInject(id = R.id.vp_news_content)
    private ViewPager vp_news_content;

    @ViewInject(id = R.id.ib_back)
    private ImageButton ib_back;

    private NewsFragmentPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initViews() {
        bindListener();
        postHttp();
    }

    private void bindPager(List<ArticleCategory> tab) {
        adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), tab);
        vp_news_content.setAdapter(adapter);
        // getDimension returns pixels as a float, and the value is cut to an int here.
        int margin =  (int) getResources().getDimension(R.dimen.x36);
        reflex(tb_news_title , margin);
        // Called after setAdapter, so the tabs are built from the adapter that has just been set.
        tb_news_title.setupWithViewPager(vp_news_content);
    }

    private void bindListener() {
        ib_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    private void postHttp() {
        String url = "/userCenter/member/v1/articleCate";
        MyRequestModel model = new MyRequestModel();
        OkhttpUtil.post(url, model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e(json.toString());
                ArticleCategoryModel articleCategoryModel = JsonUtil.json2Object(json, ArticleCategoryModel.class);
                // Only code 10000 leads to the pager. Any other code shows the server's msg. A
                // null or empty category list leaves the screen with no pages.
                if (articleCategoryModel.getCode() == 10000) {
                    List<ArticleCategory> articleCategoryList = articleCategoryModel.getData().getArticleCateList();
                    if (articleCategoryList != null && articleCategoryList.size() > 0) {
                        // For example, 3 categories switch to MODE_FIXED and 4 keep the layout's
                        // mode. This is set before bindPager, so the tabs are created in their
                        // final mode.
                        if (articleCategoryList.size() <= 3) {
                            tb_news_title.setTabMode(TabLayout.MODE_FIXED);
                        }
                        bindPager(articleCategoryList);
                    }
                } else {
                    ToastUtil.showToast(NewsActivity.this, articleCategoryModel.getMsg());
                }
            }
        });
    }

}
