/*
 * Shows a paged list of fund transfer records, either incoming or outgoing, chosen by the argument
 * passed to newInstance. onCreate maps that argument to a request type. initView wires the
 * LRecyclerView to a TransferRecordAdapter over the shared records list and fires the first load.
 * Pull-to-refresh and load-more each adjust page before calling loadRecords. In its callback,
 * loadRecords either replaces or extends records, tells the adapter and the LRecyclerView how many
 * rows arrived, and toggles the empty view.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.TransferRecordAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecord;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecordPage;
import com.fentaren.o2o.newo2o.module.mine.bean.ScoreRecordResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账转入/转出记录 {@link TransferRecordFragment#newInstance(String)} transferType 转入or
 * 转出
 */
public class TransferRecordFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * *转入类型
     */
    public static final String TYPE_IN = "转入";
    /**
     * 转出类型
     */
    public static final String TYPE_OUT = "转出";
    /**
     * Bundle key under which newInstance stores the transfer type and onCreate reads it back.
     */
    private static final String ARG_PARAM = "param1";

    /**
     * 记录类型
     */
    private String transferType;
    /**
     * Value sent as the "type" request field: "1" for TYPE_IN, "2" for TYPE_OUT, and null when the
     * argument is missing or matches neither constant.
     */
    private String requestType;

    @ViewInject(id = R.id.rv_record)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.tv_no_data)
    private TextView noDataView;

    /**
     * The adapter wraps records, so the list is changed in place and the adapter notified, rather
     * than being replaced.
     */
    private TransferRecordAdapter adapter;
    /**
     * Backing list shared with the adapter; loadRecords mutates this same instance after initView
     * creates it.
     */
    private List<ScoreRecord> records;


    /**
     * 1-based page number of the next request; onRefresh resets it, onLoadMore advances it, and a
     * server error on a later page steps it back.
     */
    private int page = 1;
    /**
     * Rows requested per page.
     */
    private int pageSize = 20;

    public TransferRecordFragment() {
    }

    /**
     * Passes the type through fragment arguments rather than a constructor parameter, so it is
     * still readable in onCreate when the system recreates the fragment through the empty
     * constructor.
     */
    public static TransferRecordFragment newInstance(String transferType) {
        TransferRecordFragment fragment = new TransferRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, transferType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            transferType = getArguments().getString(ARG_PARAM);
            // Uses equals against the constants, so only the exact strings TYPE_IN or TYPE_OUT
            // select a request type.
            if (transferType != null && transferType.equals(TYPE_IN)) {
                requestType = "1";
            } else if (transferType != null && transferType.equals(TYPE_OUT)) {
                requestType = "2";
            }
        }
    }

    @Override
    protected void initView(View parentView) {
        records = new ArrayList<>();
        adapter = new TransferRecordAdapter(getContext(), records, transferType);
        // The LRecyclerView gets the wrapping LRecyclerViewAdapter, while the change notifications
        // in loadRecords go to the inner adapter.
        LRecyclerViewAdapter lRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(lRecyclerAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);

        // The first load runs with page still at its initial value of 1.
        loadRecords();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // Advances before loading; if that page comes back with a server error, loadRecords
        // decrements it again, so the next load-more asks for the same page.
        page++;
        loadRecords();
    }

    private void loadRecords() {
        MyRequestModel model = new MyRequestModel();
        model.put("page", page);
        model.put("pageSize", pageSize);
        model.put("type", requestType);
        // Reads the user id from the stored session, so UserSessionUtil.getAuth() must return a
        // session at this point.
        model.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/member/v1/fund/transfer/list", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.e("转账记录:" + json);
                ScoreRecordResponse response = JsonUtil.json2Object(json, ScoreRecordResponse.class);
                // Only code 10000 counts as success; a reply that fails to parse gives null, and
                // neither branch runs.
                if (response != null && response.getCode() == 10000) {
                    //返回数据成功
                    ScoreRecordPage data = response.getData();
                    if (data != null) {
                        List<ScoreRecord> recordList = data.getList();
                        if (recordList != null && recordList.size() > 0) {
                            // The first page replaces the list: a refresh returning 20 rows clears
                            // the old rows and shows exactly those 20.
                            if (page == 1) {
                                noDataView.setVisibility(View.GONE);
                                records.clear();
                                records.addAll(recordList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // Later pages append at the old end: with 20 rows shown and 20
                                // more returned, positions 20 to 39 are reported as inserted.
                                int size = records.size();
                                records.addAll(recordList);
                                adapter.notifyItemRangeInserted(size, recordList.size());
                            }
                            // Passes the number of rows received so the LRecyclerView can end its
                            // refresh or load-more state.
                            recyclerView.refreshComplete(recordList.size());
                        } else {
                            recyclerView.refreshComplete(0);
                            // An empty first page means there are no records, so the empty view
                            // shows; an empty later page marks the end of the list, and load-more
                            // stops.
                            if (page == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                } else if (response != null) {
                    //请求失败
                    ToastUtil.showToast(getContext(), response.getMsg());
                    // Rolls back the page advanced by onLoadMore; page 1 is left as is.
                    if (page > 1) {
                        page--;
                    }
                    recyclerView.refreshComplete(0);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_transfer_record;
    }
}
