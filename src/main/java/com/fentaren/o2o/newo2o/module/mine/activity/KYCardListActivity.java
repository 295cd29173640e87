/*
 * Shows a paged list of cards for the order id passed in through actionStart. onRefresh and
 * onLoadMore both call loadCardList, which requests one page and appends its items to the list
 * that CardListAdapter renders. pageIndex and pageCount are shared between these methods.
 * pageIndex moves forward before a request and steps back when a request fails, and pageCount is
 * replaced by each successful response. A matching activity result starts the refresh again.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.adapter.CardListAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCardListResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KYCardListActivity extends BaseActivity implements View.OnClickListener,OnLoadMoreListener,OnRefreshListener{
    /**
     * Intent key that actionStart writes and init reads; both must use the same key for orderId to
     * arrive.
     */
    private static String EXTRA_ID="id";
    public static final int REQUEST_CODE=1;

    @ViewInject(id = R.id.img_title_bar_back)
     private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
     private TextView titleView;
    @ViewInject(id = R.id.ll_empty)
     private LinearLayout emptyView;
    String orderId;

    @ViewInject(id = R.id.lrcyc_cards_list)
     LRecyclerView recyclerView;

    /**
     * 1-based page number, sent as-is in the request's "page" parameter.
     */
    private int pageIndex=1;
    private int pageSize=20;
    /**
     * Stays 0 until a success response arrives, so a load-more before that sees 1 >= 0 and only
     * marks the list as having no more.
     */
    private int pageCount;

    /**
     * The adapter is built on this instance in initRecyclerView, so onRefresh and loadCardList
     * change it in place and then notify the adapter.
     */
    private List<HealthCardListResponse.HealthCardListData.HealthCardItem> list;
    CardListAdapter adapter;

    /**
     * Can be called from any Context; the order id travels as a String extra under EXTRA_ID.
     */
    public static void actionStart(Context context,String orderId){
        Intent intent = new Intent(context,KYCardListActivity.class);
        intent.putExtra(EXTRA_ID,orderId);
        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycard_list;
    }

    @Override
    protected void init() {
        orderId = getIntent().getStringExtra(EXTRA_ID);
        titleView.setText(R.string.ky_card);
        initRecyclerView();
        initListener();
    }

    private void initRecyclerView() {
        list = new ArrayList<>();
        adapter = new CardListAdapter(this,list);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Both listeners are set before refresh() so that refresh and load-more callbacks reach
        // this activity.
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.refresh();
    }

    private void initListener() {
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the reset means no stale rows stay visible while page 1
        // loads. It also makes the insert start index 0 in loadCardList().
        list.clear();
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadCardList();
    }

    @Override
    public void onLoadMore() {
        // pageCount holds the value from the last successful response. When the current page
        // reaches it, no request is sent and the list is told there is no more.
        if(pageIndex>=pageCount){
            recyclerView.setNoMore(true);
        }else{
            pageIndex++;
            loadCardList();
        }
    }

    private void loadCardList() {
        // Each request sends the order id, the current pageIndex and the fixed pageSize of 20.
        Map<String,Object> params = new HashMap<>();
        params.put("id",orderId);

        params.put("page",pageIndex);
        params.put("pageSize",pageSize);

        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/item/list", params, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                HealthCardListResponse response = JsonUtil.json2Object(s,HealthCardListResponse.class);
                if(response.getCode()==10000){
                    pageCount = response.getData().getPageCount();
                    // The insert range starts at the old size. For example, with 20 rows already
                    // shown and 20 new ones, rows 20 to 39 are reported as inserted; an empty page
                    // reports length 0.
                    int start=list.size();
                    int length = 0;
                    List<HealthCardListResponse.HealthCardListData.HealthCardItem> tempList = response.getData().getList();
                    if(tempList!=null && tempList.size()>0) {
                        length = tempList.size();
                        list.addAll(tempList);
                    }
                    adapter.notifyItemRangeInserted(start,length);
                    // The empty view depends on the whole list, not the last page, so it appears
                    // only when nothing at all has loaded.
                    if(list.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }

                }else  if(response.getCode()==60005||response.getCode()==60004){
                    // Steps back the page that onLoadMore advanced, so the next load-more asks for
                    // the same page again. For example, 3 returns to 2; page 1 is never lowered.
                    if(pageIndex>1) pageIndex--;
                    LoginActivity.actionStart(KYCardListActivity.this,1,1);
                }else{
                    if(pageIndex>1) pageIndex--;
                    ToastUtil.showToast(KYCardListActivity.this,response.getMsg());
                }

                // Called on every response branch, so the list's loading state ends even when the
                // server reports an error.
                recyclerView.refreshComplete(list.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if(pageIndex>1) pageIndex--;
                recyclerView.refreshComplete(list.size());

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when the result code is 0, data is non-null and the request code is
        // REQUEST_CODE.
        if(resultCode==0 && data!=null){
            if(requestCode==REQUEST_CODE){
                recyclerView.refresh();
            }
        }
    }
}
