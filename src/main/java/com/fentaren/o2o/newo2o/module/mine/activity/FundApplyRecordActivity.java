/*
 * Shows the signed-in user's fund application records as a list that loads 10 records per request
 * and supports pull-to-refresh. loadRecords posts the user id and a page number. On a non-empty
 * result, appendRecords adds the records to the records list given to FundApplyAdapter and moves
 * page forward. On the first page, an empty result or a network failure swaps the list for the
 * no-result or no-network layout. On later pages, a failure registers this activity as the
 * network-error listener so that reload requests the same page again. Both back paths set
 * RESULT_OK for a caller that started this screen for a result.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.FundApplyAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.RecordListResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.WithdrawRecord;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录列表
 */
public class FundApplyRecordActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener,
        OnLoadMoreListener, OnNetWorkErrorListener,OnRefreshListener {
    private static final String USER_ID = "user_id";
    @ViewInject(id = R.id.lrecyc_fundapplyrecorder)
    private LRecyclerView recordList;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;
    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout noResultLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    private FundApplyAdapter recordAdapter;
    /**
     * The next page to request. Only appendRecords increments it, so a failed or empty request
     * leaves it where it was.
     */
    private int page = 1;
    /**
     * Shared with FundApplyAdapter, which is constructed on this list instance.
     */
    private List<WithdrawRecord> records = new ArrayList<>();

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FundApplyRecordActivity.class));
    }

    /**
     * Callers using this get RESULT_OK when the user leaves through either back path.
     */
    public static void actionStartForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FundApplyRecordActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fund_apply_record;
    }

    @Override
    protected void initData() {
        initTitle();
        bindBackButton();
        initRecyclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new FundApplyAdapter(this, records);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(recordAdapter);
        recordList.setAdapter(lRecyclerViewAdapter);
        recordList.setLoadMoreEnabled(true);
        recordList.setPullRefreshEnabled(true);
        recordList.setOnRefreshListener(this);
        recordList.setOnLoadMoreListener(this);
        lRecyclerViewAdapter.setOnItemClickListener(this);
        // Starts the first load through onRefresh, which is already registered as the refresh
        // listener.
        recordList.refresh();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onRefresh() {
        // Restores the list view if a placeholder layout from an earlier failed or empty load is
        // showing, then clears old data before requesting page 1.
        page = 1;
        if (noNetLayout.getVisibility() == View.VISIBLE){
            ViewUtils.showView(recordList,true);
            ViewUtils.showView(noNetLayout,false);
        }
        if (noResultLayout.getVisibility()==View.VISIBLE) {
            ViewUtils.showView(recordList, true);
            ViewUtils.showView(noResultLayout, false);
        }
        if (records != null) {
            records.clear();
        }
        recordAdapter.clear();
        loadRecords(page);
    }

    private void loadRecords(final int pageNumber) {
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("page", pageNumber);
        // The page size here is fixed at 10, independent of the page numbering held in page.
        model.put("pageSize", 10);
        OkhttpUtil.post("/userCenter/fund/member/apply/v1/record", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A failure whose message is "no_network" is treated as a lost connection. Only on
                // page 1 does it replace the list with the no-network layout and its reload
                // button.
                if ("no_network".equals(e.getMessage())) {
                    if (pageNumber == 1) {
                        recordList.refreshComplete(0);
                        ViewUtils.showView(recordList, false);
                        ViewUtils.showView(noNetLayout, true);
                    } else {
                        // On later pages the error listener is registered, and reload() then asks
                        // for the same page again because page was not incremented.
                        recordList.setOnNetWorkErrorListener(FundApplyRecordActivity.this);
                    }

                } else {
                    if (pageNumber == 1) {
                        recordList.refreshComplete(0);
                    } else {
                        recordList.setOnNetWorkErrorListener(FundApplyRecordActivity.this);
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("。。。getScanPayList" + result);
                RecordListResponse rechargeResponse = JsonUtil.json2Object(
                        result, RecordListResponse.class);
                // Only code 10000 with a non-empty list adds data. An empty list on page 1 shows
                // the no-result layout, and on a later page it marks the end of paging.
                if (rechargeResponse.getCode() == 10000) {
                    // 成功
                    if (rechargeResponse.getData() != null &&
                            rechargeResponse.getData().getList() != null &&
                            rechargeResponse.getData().getList().size() > 0) {
                              appendRecords(rechargeResponse.getData().getList());
                    } else {
                        if (pageNumber == 1) {
                            recordList.refreshComplete(0);
                            ViewUtils.showView(recordList, false);
                            ViewUtils.showView(noResultLayout, true);
                        } else {
                            recordList.setNoMore(true);
                        }
                    }
                }  else if (rechargeResponse.getCode() == 60005 || rechargeResponse.getCode() == 60004){
                    //需要重新登录
                    recordList.refreshComplete(0);
                    // Codes 60004 and 60005 end the refresh state and open LoginActivity with
                    // request code 1.
                    LoginActivity.actionStart(FundApplyRecordActivity.this,1);
                }
                else {
                    recordList.refreshComplete(0);
                    Toast.makeText(FundApplyRecordActivity.this, rechargeResponse.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initTitle() {
        titleText.setText(getResources().getString(R.string.fund_apply_record));
    }

    /**
     * 初始化标题栏事件监听
     */
    private void bindBackButton() {
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                // The title back button and the system back button both report RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 延申集合
     */
    private void appendRecords(List<WithdrawRecord>list){
        // Moving page forward here makes the next load-more request the following page. For
        // example, a first load of 10 records sets page to 2.
        page++;
        if (records != null) {
            records.addAll(list);
        } else {
            records = new ArrayList<>();
            records.addAll(list);
        }
        // Ends the refresh or load-more state with the number of records just received.
        recordList.refreshComplete(list.size());
    }
    @Override
    public void onLoadMore() {
        // Always asks for the current page. Paging ends only when the server returns an empty list
        // and setNoMore is called.
        loadRecords(page);
    }

    @Override
    public void reload() {
        // Retries the page that failed, because page only moves forward after a success.
        loadRecords(page);
    }
}
