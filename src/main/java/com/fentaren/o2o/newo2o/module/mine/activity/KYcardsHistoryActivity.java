/*
 * Shows the user's health-card usage history as a paged list of order records. onRefresh clears
 * records and loads page 1, onLoadMore advances page while it is below pageCount, and loadHistory
 * appends each returned page and toggles the empty view. Row actions come back through
 * CardHistoryAdapter.OrderActionListener. Cancelling an upgrade posts the order id and, on
 * success, refreshes this list and posts a sticky KYCARD_FLUSH_DATA event. Uploading a charge
 * opens UploadChargeRecordActivity with the order's id and price. Login codes open LoginActivity,
 * and a cancelled login result that carries data reloads the history.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.CardHistoryAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderDetail2;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderListPage;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderListResponse3;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class KYcardsHistoryActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, CardHistoryAdapter.OrderActionListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    CardHistoryAdapter adapter;
    private List<OrderDetail2> records;
    /**
     * One-based number of the last page requested. It is raised by onLoadMore and lowered again by
     * the failure and login-retry paths.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Total pages from the last successful history response. It stays 0 until then, so an early
     * load-more sees 1 >= 0 and marks the list as having no more.
     */
    private int pageCount;
    /**
     * Both the history load and the cancel request pass this code to LoginActivity, and
     * onActivityResult treats them alike. It reloads the history and never re-sends a cancel.
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, KYcardsHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycards_history;
    }

    @Override
    protected void initViews() {
        initRecyclerView();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }


    private void initRecyclerView() {
        titleView.setText(R.string.ky_card_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        records = new ArrayList<>();
        adapter = new CardHistoryAdapter(this, records);
        // Routes row actions to cancelUpdate and uploadCharge below. The adapter shares the
        // records list, so changes to records show up in the adapter.
        adapter.setListener(this);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        // Divider spacing comes from dimension resources converted to whole pixels, and the
        // divider colour comes from a colour resource.
        int left = getResources().getDimensionPixelOffset(R.dimen.x1);
        int right = getResources().getDimensionPixelOffset(R.dimen.x30);
        recyclerView.addItemDecoration(new DividerDecoration(left, right, 0, getResources().getColor(R.color.gray_f2f2f2)));
        recyclerView.refresh();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // With pageCount 2, page 1 advances to a request for page 2. At page 2 the list is marked
        // as having no more, and no request is sent.
        if (page >= pageCount) {
            recyclerView.setNoMore(true);
        } else {
            page++;
            loadHistory();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before page is reset makes the page-1 result insert from position
        // 0 with no stale rows left above it.
        records.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadHistory();
    }


    private void loadHistory() {
        Map<String,Object> requestBody = new HashMap<>();
        // Sent as query parameters of the GET request, with a fixed page size of 20.
        requestBody.put("page",page);
        requestBody.put("pageSize",pageSize);
        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/history", requestBody, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.e("康养卡用卡明细列表" + json);
                OrderListResponse3 response = JsonUtil.json2Object(json, OrderListResponse3.class);
                int code = response.getCode();
                switch (code) {
                    case 10000:
                        // This local named page shadows the page field inside this case, so the
                        // field's page number is left unchanged here.
                        OrderListPage page = response.getData();
                        pageCount = page.getPageCount();
                        // The start is taken before addAll. With 40 records shown and 15 returned,
                        // rows 40 to 54 are announced, and a null or empty list announces zero
                        // rows.
                        int startPosition = records.size();
                        List<OrderDetail2> detailList = response.getData().getList();
                        int itemCount = 0;
                        if (detailList != null && detailList.size() > 0) {
                            itemCount = detailList.size();
                            records.addAll(detailList);
                        }
                        adapter.notifyItemRangeInserted(startPosition, itemCount);
                        // The empty view follows the total record count, so an empty later page
                        // keeps earlier records on screen.
                        if (records.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 60005:
                    case 60004:
                        LoginActivity.actionStart(KYcardsHistoryActivity.this, REQUEST_CODE_LOGIN, 1);
                        break;
                    default:
                        ToastUtil.showToast(KYcardsHistoryActivity.this, response.getMsg());
                        break;
                }
                // This runs for every response code, so the indicator stops after a login redirect
                // or an error toast as well as after data.
                recyclerView.refreshComplete(records.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // The indicator also stops on network failure. page steps back from any
                // increment by onLoadMore so the failed page is requested again.
                if (page > 1) {
                    page--;
                }
                recyclerView.refreshComplete(records.size());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For page 3, page becomes 2 and page 2 is requested directly, with its rows appended
        // after those shown. On page 1 it stays at 1.
        if (resultCode == RESULT_CANCELED && data != null) {
            if (requestCode == REQUEST_CODE_LOGIN) {
                if (page > 1) {
                    page--;
                }
                loadHistory();
            }
        }
    }

    @Override
    public void handleEventBus(EventMessage msg) {
        super.handleEventBus(msg);
        int tagInt = msg.getTagInt();
        switch (EnumEventTag.valueOf(tagInt)) {
            case KYCARD_FLUSH_DATA:
                recyclerView.refresh();
                break;
        }
    }

    @Override
    public void cancelUpdate(final OrderDetail2 model) {
        // Only the order id is taken from the row. The rest of the model is not sent.
        cancelUpgrade(model.getOrderId());
    }

    @Override
    public void uploadCharge(OrderDetail2 model) {
        // A null or empty totalPrice is sent as 0. Any other value goes through Float.parseFloat,
        // which throws NumberFormatException if the text is not a number.
        UploadChargeRecordActivity.actionStart(this, model.getOrderId(), true, TextUtils.isEmpty(model.getTotalPrice()) ? 0 : Float.parseFloat(model.getTotalPrice()));
    }


    private void cancelUpgrade(int orderId) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("orderId", orderId);
        // Unlike the history load, this is a POST, and it is wrapped in a progress dialog that
        // opens in onStart and closes in onFinish.
        OkhttpUtil.post("/tradeCenter/healthCardOrder/v1/cancelUpgrade", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String json) {
                LogUtils.e("康养卡取消升级:" + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                int code = responseModel.getCode();
                switch (code) {
                    case 10000:
                        // Posted as a sticky event, so EventBus keeps it for subscribers that
                        // register later. The card list screen refreshes when it receives this
                        // tag.
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.KYCARD_FLUSH_DATA.ordinal(), null));
                        // This list is refreshed directly as well, so the cancelled upgrade shows
                        // up here without waiting for the event.
                        recyclerView.refresh();
                        break;
                    case 60004:
                    case 60005:
                        LoginActivity.actionStart(KYcardsHistoryActivity.this, REQUEST_CODE_LOGIN);
                        break;
                    default:
                        // The application context is used for the toast instead of the activity.
                        ToastUtil.showToast(KYcardsHistoryActivity.this.getApplicationContext(), responseModel.getMsg());
                        break;
                }
            }
        });
    }
}
