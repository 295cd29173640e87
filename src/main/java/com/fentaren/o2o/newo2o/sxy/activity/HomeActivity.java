/*
 * Shows a home screen as a pull-to-refresh list: a header, run by SxyHeaderController, holds a
 * banner and a strip of classes, and the rows below are lecturers shown through HomeMultiAdapter.
 * initView wires the two buttons, builds the list and starts a refresh. Each refresh sends two
 * independent POST requests, one for banners and one for classes plus lecturers. Their callbacks
 * fill the header and the adapter and set a pair of flags. The refresh spinner stops only after
 * both requests have reported back, whether they succeeded or failed.
 */
package com.fentaren.o2o.newo2o.sxy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonHeader;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.HomeMultiAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.MultiItemEntity;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassActivity;
import com.fentaren.o2o.newo2o.sxy.manager.SxyHeaderController;
import com.fentaren.o2o.newo2o.sxy.model.ClassTeacherModel;
import com.fentaren.o2o.newo2o.sxy.model.SxyBannerModel;
import com.fentaren.o2o.newo2o.utils.DensityUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, OnNetWorkErrorListener, OnRefreshListener
{
    @ViewInject(id = R.id.sxy_home_img_btn_back)
    private ImageButton backButton; //返回键

    @ViewInject(id = R.id.sxy_home_tv_my_classes)
    private TextView myClassesText;

    @ViewInject(id = R.id.sxy_home_recycler_view_main)
    private LRecyclerView recyclerView;

    /**
     * Lecturer rows handed to the adapter. The list is created on the first successful class-list
     * response, and afterwards it is cleared and refilled in place, so the adapter keeps the same
     * list instance.
     */
    private List<MultiItemEntity> lecturers;

    private HomeMultiAdapter adapter;

    private SxyHeaderController bannerManager;

    /**
     * Last parsed class-list response, kept so lecturerCount can report how many rows the refresh
     * produced; it is replaced even when the response code is not 10000.
     */
    private ClassTeacherModel teacherModel;

    /**
     * Both flags are set when a request succeeds or fails, and cleared when a refresh starts or
     * completes, so only the later request of each refresh ends it.
     */
    private boolean bannerLoaded = false;

    private boolean classListLoaded = false;

    /**
     * Ends the pull-to-refresh once both flags are set. It clears them first, so a repeated call
     * from another callback of the same round finds them false and does nothing.
     */
    private void completeRefreshIfDone()
    {
        if (bannerLoaded && classListLoaded)
        {
            bannerLoaded = false;
            classListLoaded = false;
            recyclerView.refreshComplete(lecturerCount());
        }
    }

    /**
     * Row count passed to refreshComplete. It is 0 while no response has been parsed or the parsed
     * response has no data; for example, a response listing 3 lecturers gives 3.
     */
    private int lecturerCount()
    {
        if (teacherModel == null || teacherModel.getData() == null)
            return 0;
        return teacherModel.getData().getLecturer_list().size();
    }

    /**
     * 请求轮播图
     */
    private void loadBanners()
    {
        RequestModel requestModel = new RequestModel(false);
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish()
            {
//                取消dialog,如果两个界面都加载完了，设置刷新已完成
                ProgressDialogUtil.dismissProgressDialog();
                // Runs after a success as well; onSuccess only sets the flag, so a successful
                // banner load ends the refresh from here.
                completeRefreshIfDone();
            }

            @Override
            public void onFail(IOException e)
            {
                super.onFail(e);
                // A failed request hides the banner area and still marks the banners as loaded.
                bannerManager.setBannerGone();
                bannerLoaded = true;
                // Offline, postByUrl calls onFail without onFinish.
                completeRefreshIfDone();
            }

            @Override
            public void onSuccess(String content)
            {
                LogUtils.e(content);
                ProgressDialogUtil.dismissProgressDialog();
                SxyBannerModel model = JsonUtil.json2Object(content, SxyBannerModel.class);
                // Only a parsed response with code 10000 and a non-empty data list shows the
                // banner; every other outcome, including unparsable JSON, hides it. A banner that
                // is already bound is refreshed rather than bound again.
                if (model != null)
                {
                    if (model.getCode() == 10000)
                    {
                        if (((ArrayList) model.getData()).size() > 0)
                        {
                            if (bannerManager.hasBindBannerData())
                                bannerManager.refreshBannerData(model);
                            else
                                bannerManager.bindBannerData(model);
                            bannerManager.setBannerVisible();
                        }
                        else
                            bannerManager.setBannerGone();
                    }
                    else
                        bannerManager.setBannerGone();
                }
                else
                    bannerManager.setBannerGone();
                // Set after every branch, so a rejected or empty response still counts as loaded
                // for completeRefreshIfDone.
                bannerLoaded = true;
            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/userCenter/member/v1/appHomeFixedSectionList", requestModel, callback);
    }

    /**
     * 加载老师和课程
     */
    private void loadClassList()
    {
        RequestModel requestModel = new RequestModel(false);
        OkhttpUtil.ToastCallback callback = new OkhttpUtil.ToastCallback()
        {
            @Override
            public void onStart()
            {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish()
            {
                ProgressDialogUtil.dismissProgressDialog();
                // As with the banners, the refresh is ended from here or from onFail, never from
                // onSuccess.
                completeRefreshIfDone();
            }

            @Override
            public void onFail(IOException e)
            {
                super.onFail(e);
                // A failed class request leaves the previous lecturers and header classes on
                // screen.
                classListLoaded = true;
                completeRefreshIfDone();
            }

            @Override
            public void onSuccess(String content)
            {
                LogUtils.e(content);
                ProgressDialogUtil.dismissProgressDialog();
                ClassTeacherModel model = JsonUtil.json2Object(content, ClassTeacherModel.class);
                if (model != null)
                {
                    // Stored before the code check, so lecturerCount also reads a non-10000
                    // response; with such a code the list and the header are left as they were.
                    teacherModel = model;
                    if (model.getCode() == 10000)
                    {
                        ClassTeacherModel.DataBean data = model.getData();
                        if (lecturers == null)
                            lecturers = new ArrayList<>();
                        else
                            lecturers.clear();
                        lecturers.addAll(data.getLecturer_list());
                        // Class entries go to the header strip and lecturers to the adapter rows.
                        // The header is bound the first time and refreshed after that.
                        if (bannerManager.hasBindRecyclerData())
                            bannerManager.refreshRecyclerItem((ArrayList) (data.getClass_list()));
                        else
                            bannerManager.bindRecyclerData((ArrayList) (data.getClass_list()));
                        adapter.setDataList(lecturers);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // Unparsable JSON replaces the model with a fresh instance instead of keeping
                    // the previous response.
                    teacherModel = new ClassTeacherModel();
                }
                classListLoaded = true;
            }
        };
        OkhttpUtil.postByUrl(UrlConfig.getSxyHostURL(), "/apiTwoPOne/home/class-list", requestModel, callback);
    }

    /**
     * Opens this screen from any Context, with no extras.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_sxy_home;
    }

    @Override
    protected void initView()
    {
        bindClickListeners();
        initRecyclerView();
    }

    private void bindClickListeners()
    {
        backButton.setOnClickListener(this);
        myClassesText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the header controller, which initRecyclerView creates.
        bannerManager.onDestroy();
    }

    /**
     * 初始化recyclerview
     */
    private void initRecyclerView()
    {
        // lecturers is still null at this point; rows appear once loadClassList sets the list
        // again.
        adapter = new HomeMultiAdapter(this);
        adapter.setDataList(lecturers);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        CommonHeader headerView = new CommonHeader(this, R.layout.sxy_home_recycler_header_view);
        // The controller must exist before refresh() below, because both load callbacks call it.
        bannerManager = new SxyHeaderController();
        bannerManager.init(headerView, this);

        // The header becomes the first item of the wrapping adapter, above the lecturer rows.
        lRecyclerViewAdapter.addHeaderView(headerView);

        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtils.dip2px(com.umeng.socialize.utils.ContextUtil.getContext(), 10.0F), 0, 0, Color.parseColor("#ECEFEF")));   //设置10dp的分隔decoration

        recyclerView.setLoadMoreEnabled(false);     //不要上拉加载
        recyclerView.setOnRefreshListener(this);

        // Starts the first refresh only after the header, the adapter and the listener are in
        // place.
        recyclerView.refresh();
    }

    @Override
    public void onClick(View view)
    {
        if (view == backButton)
        {   //返回键
            finish();
        }
        else if (view == myClassesText)
        {   //我的课程
            // Opens the user's classes only when logged in; otherwise it opens the login screen.
            if (UserSessionUtil.checkLoginState())
                MyClassActivity.actionStart(this);
            else
                LoginActivity.actionStart(this, 1);
        }
    }

    @Override
    public void reload()
    {

    }

    @Override
    public void onRefresh()
    {
        // Clearing both flags before sending means leftovers from an earlier round cannot end this
        // one when only one request has returned. The two requests run in parallel and may return
        // in either order.
        bannerLoaded = false;
        classListLoaded = false;
        loadBanners();
        loadClassList();
    }
}
