/*
 * Shows the logged-in user's incoming or outgoing transfer records, chosen by the type argument,
 * as a paged list with pull-to-refresh and load-more. A refresh clears the rows, resets to page 1
 * and posts a request. Each successful reply appends its page to records and tells the adapter how
 * many rows were inserted. Load-more advances the page until it reaches the page count from the
 * last reply, and a rejected or failed request steps the page back so the same page is asked for
 * again.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.HandselRecordAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecord;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecordResponse;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DouHandselRecordFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Argument key for the record type; callers pass TYPE_IN or TYPE_OUT, and the value is sent to
     * the server as incomeType and handed to the adapter.
     */
    public static final String ARG_TYPE = "type";      // 获取类型
    public static final int TYPE_IN = 1;               // 转让收入
    public static final int TYPE_OUT = 2;             // 转让支出
    private static final int DEFAULT_TYPE = TYPE_IN;

    @ViewInject(id = R.id.recycler_view) private LRecyclerView recyclerView;
    @ViewInject(id = R.id.ll_empty) private LinearLayout emptyLayout;
    @ViewInject(id = R.id.tv_empty_tips) private TextView emptyTips;

    private List<ScoreRecord> records;
    private HandselRecordAdapter recordAdapter;


    private int incomeType = DEFAULT_TYPE;
    /**
     * 1-based page sent with the next request; only onRefresh resets it, and only onLoadMore
     * advances it.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Page count from the latest successful reply; it stays 0 until a reply arrives.
     */
    private int totalPages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incomeType = getArguments().getInt(ARG_TYPE);
    }

    @Override
    protected void initViews(View view) {

        setupList();

    }

    private void setupList() {
        // Any type other than TYPE_OUT gets the incoming empty text.
        if (incomeType == TYPE_OUT) emptyTips.setText("暂无转出记录");
        else emptyTips.setText("暂无转入记录");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();
        recordAdapter = new HandselRecordAdapter(getContext(), records, incomeType);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(recordAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        // Setup makes no request itself; the first page is loaded when this refresh reaches
        // onRefresh.
        recyclerView.refresh();
    }


    @Override
    public void onLoadMore() {
        // With a page count of 3, later load-mores fetch pages 2 and 3, and once currentPage is 3
        // the next one only marks the list as having no more.
        if (currentPage >= totalPages) {
            recyclerView.setNoMore(true);
        } else {
            currentPage++;
            loadRecords();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing before the request keeps stale rows off screen and makes the reply's insert
        // start at position 0.
        records.clear();
        recordAdapter.notifyDataSetChanged();
        currentPage = 1;
        loadRecords();
    }


    private void loadRecords() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("page", currentPage);
        requestModel.put("pageSize", pageSize);
        requestModel.put("incomeType", incomeType);
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/fund/transfer/list", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("转账记录:" + result);
                ScoreRecordResponse response = JsonUtil.json2Object(result, ScoreRecordResponse.class);
                int code = response.getCode();
                // 10000 is the success code; 60004 and 60005 open the login screen, and any other
                // code shows the server's message.
                if (code == 10000) {
                    totalPages = response.getData().getPageCount();
                    // The old size is the insert position: 20 rows plus a 20-row page notifies
                    // positions 20 to 39 only.
                    int lastSize = records.size();

                    List<ScoreRecord> list = response.getData().getList();

                    int addSize = 0;
                    if (list != null && list.size() > 0) {
                        addSize = list.size();
                        records.addAll(list);
                    }

                    recordAdapter.notifyItemRangeInserted(lastSize, addSize);

                    // The empty view depends on the whole list, so an empty later page keeps
                    // earlier rows visible.
                    if (records.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else emptyLayout.setVisibility(View.GONE);

                }else if (code == 60004
                        || code == 60005) {
                    LoginActivity.actionStart(getActivity(), 1, 1);
                }

                else
                        ToastUtil.showToast(getActivity(), response.getMsg());
                // After a rejected reply the page is rolled back: if page 3 fails, currentPage
                // returns to 2 and the next load-more asks for 3 again. Page 1 is never lowered.
                if (code != 10000 && currentPage > 1) currentPage--;
                // Runs on every reply, with the current row count, to end the refresh or load-more
                // indicator.
                recyclerView.refreshComplete(records.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Same rollback as for a rejected reply, so the failed page is requested again
                // next time.
                if (currentPage > 1) currentPage--;
                recyclerView.refreshComplete(records.size());
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dou_handsel_record;
    }
}
