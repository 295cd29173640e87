/*
 * Shows the user's health cards as a paged list fetched from the server, with a title-bar link to
 * the usage history screen and an empty-state link for browsing cards. onRefresh clears the list
 * and asks for page 1, and onLoadMore asks for the next page while page is below pageCount. Both
 * go through loadCards, which appends the returned cards and shows or hides the empty view. The
 * cards list is the same instance the adapter displays, and page and pageCount are shared by the
 * refresh, load-more, failure and login-retry paths. A KYCARD_FLUSH_DATA event restarts the list
 * through refresh().
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangCardActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.HealthCardAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCard;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCardPageResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KYcardsActivity extends BaseActivity implements View.OnClickListener,OnLoadMoreListener, OnRefreshListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.bt_right)
    private TextView rightButton;
    @ViewInject(id = R.id.lrcyc_cards_list)
    LRecyclerView recyclerView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    @ViewInject(id = R.id.tv_browse)
    private TextView browseView;
    HealthCardAdapter adapter;
    private List<HealthCard> cards;
    /**
     * One-based number of the last page requested. onLoadMore raises it before loading, and the
     * failure and login-retry paths lower it again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Total pages from the last successful response. It stays 0 until then, so a load-more before
     * any data arrives sees 1 >= 0 and marks the list as having no more.
     */
    private int pageCount;
    /**
     * Passed when opening login on codes 60004 or 60005, and matched in onActivityResult to decide
     * whether to retry the load.
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, KYcardsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kycards;
    }

    @Override
    protected void initViews() {
        titleView.setText("康养卡套餐");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.mingxi);
        initRecyclerView();
        bindListeners();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        browseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                KYcardsHistoryActivity.actionStart(this);
                break;
            case R.id.tv_browse:
                startActivity(new Intent(this, KangYangCardActivity.class));
                break;
        }
    }

    private void initRecyclerView() {
        // The adapter is given this same list, so later clear and addAll calls on cards change
        // what it shows. Reassigning cards would detach it from the adapter.
        cards = new ArrayList<>();
        adapter = new HealthCardAdapter(this, cards);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.refresh();
    }


    @Override
    public void onLoadMore() {
        // With pageCount 3, pages 1 and 2 advance to the next request. At page 3 the list is told
        // there is nothing more, so page 4 is never requested.
        if (page >= pageCount) {
            recyclerView.setNoMore(true);
        } else {
            page++;
            loadCards();
        }
    }

    @Override
    public void onRefresh() {
        // Rows are cleared and the adapter is told before page is reset, so the page-1 result is
        // inserted from position 0 and not after stale rows.
        cards.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadCards();
    }

    @Override
    public void handleEventBus(EventMessage msg) {
        super.handleEventBus(msg);
        int tagInt = msg.getTagInt();
        switch (EnumEventTag.valueOf(tagInt)) {
            case KYCARD_FLUSH_DATA:
                // Another screen posts this tag, for example the history screen after an upgrade
                // is cancelled, and the list is refreshed in response.
                recyclerView.refresh();
                break;
        }
    }

    private void loadCards() {
        Map<String, Object> requestBody = new HashMap<>();
        // Sent as query parameters of the GET request, with a fixed page size of 20.
        requestBody.put("page", page);
        requestBody.put("pageSize", pageSize);
        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/cardList", requestBody, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtils.e("康养卡列表 : " + json);
                HealthCardPageResponse listResponse = JsonUtil.json2Object(json, HealthCardPageResponse.class);
                int code = listResponse.getCode();
                switch (code) {
                    case 10000:
                        pageCount = listResponse.getData().getPageCount();
                        // The insert position is taken before addAll. With 20 cards shown and 20
                        // returned, rows 20 to 39 are announced as inserted, and a null or empty
                        // list announces zero rows.
                        int startPosition = cards.size();
                        List<HealthCard> list = listResponse.getData().getList();
                        int itemCount = 0;
                        if (list != null && list.size() > 0) {
                            itemCount = list.size();
                            cards.addAll(list);
                        }
                        adapter.notifyItemRangeInserted(startPosition, itemCount);
                        // The empty view depends on the whole list and not on this page, so an
                        // empty later page leaves the existing cards visible.
                        if (cards.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 60004:
                    case 60005:
                        // No rows are added for these codes. Login opens with REQUEST_CODE_LOGIN,
                        // which onActivityResult checks.
                        LoginActivity.actionStart(KYcardsActivity.this, REQUEST_CODE_LOGIN, 1);
                        break;
                    default:
                        ToastUtil.showToast(KYcardsActivity.this, listResponse.getMsg());
                        break;
                }
                // This runs for every response code, so the refresh or load-more indicator also
                // stops after a login redirect or an error toast.
                recyclerView.refreshComplete(cards.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // The indicator also stops on network failure. Any increment onLoadMore made to
                // page is undone, so the next scroll asks for the same page again.
                if (page > 1) {
                    page--;
                }
                recyclerView.refreshComplete(cards.size());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled login result that carries data retries the load. A later page steps
        // back one and is requested again through onLoadMore.
        if (resultCode == RESULT_CANCELED) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_LOGIN) {
                    if (page > 1) {
                        page--;
                        onLoadMore();
                    } else {
                        loadCards();
                    }
                }
            }

        }
    }
}
