/*
 * Shows one tab of the user's medical cards. The ARG_TYPE argument picks the tab, and the same
 * value goes to the server as status and to AnnualCardAdapter. LRecyclerView drives paging:
 * onRefresh resets to page 1 and onLoadMore advances while pages remain, and both end in
 * requestCards, which fills the shared cards list and tells the adapter what changed. The adapter
 * calls back through reserve, which opens the booking screen, and cancelReserve, which calls the
 * server and then posts events that make card tabs refresh through handleEventBus.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.activity.TJcardReserveActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.AnnualCardAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.FacilityReservation;
import com.fentaren.o2o.newo2o.module.mine.bean.FacilityReservationList;
import com.fentaren.o2o.newo2o.module.mine.bean.FacilityReservationListResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TJcardFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, AnnualCardAdapter.ReserveListener {
    public static final int TYPE_ALL = 0;
    // The tabs' order, which the pager passes as the type and the adapter reads: 可使用, 预约中,
    // 已使用, 已过期.
    public static final int TYPE_UNUSED = 0;
    public static final int TYPE_RESERVED = 1;
    public static final int TYPE_USED = 2;
    public static final int TYPE_EXPIRED = 3;

    /**
     * Key of the int argument onCreate reads; getInt yields 0 when the key is absent, which is
     * TYPE_UNUSED.
     */
    public static final String ARG_TYPE = "type";

    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyView;

    /**
     * Created once in initRecyclerView and shared with the adapter, so requestCards changes it in
     * place with clear and addAll instead of reassigning it.
     */
    private List<FacilityReservation> cards;
    private AnnualCardAdapter adapter;
    private int cardType = 0;
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set from each successful response; it stays 0 until the first response arrives.
     */
    private int pageCount; // 总页数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a Bundle here, so the fragment has to be created with
        // arguments set.
        cardType = getArguments().getInt(ARG_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tjcard;
    }

    @Override
    protected void initViews(View parentView) {
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        cards = new ArrayList<>();
        adapter = new AnnualCardAdapter(getContext(), cards, cardType);
        adapter.setListener(this);
        // The LRecyclerViewAdapter wraps the card adapter, and requestCards sends its item
        // notifications to the inner adapter.
        LRecyclerViewAdapter lAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(lAdapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        // The listeners are attached first so the initial refresh is handled by onRefresh, which
        // requests page 1.
        recyclerView.refresh();
    }

    @Override
    public void onLoadMore() {
        // The check is for reaching or passing pageCount. With pageCount 3, pages 1 to 3 load and
        // the fourth pull only marks that there is no more data.
        if (page >= pageCount) {
            recyclerView.setNoMore(true);
            return;
        }

        // Before any response pageCount is 0, so an early load-more pull only sets no-more.
        // Otherwise page advances before the request, and onFail steps it back if the request
        // fails.
        page++;
        requestCards();
    }

    @Override
    public void onRefresh() {
        // A refresh always starts from page 1, and requestCards then clears cards before adding
        // the first page.
        page = 1;
        requestCards();
    }

    private void requestCards() {
        Map<String, Object> map = new HashMap<>();
        // page, pageSize and the tab's cardType form the query; the server's total page count
        // comes back into pageCount.
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("status", cardType);
        OkhttpUtil.get("/goodsCenter/app/medicalcard/v1/list", map, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String responseJson) {
                LogUtils.e("体检卡列表 type = " + cardType + "; 结果：" + responseJson);
                FacilityReservationListResponse response = JsonUtil.json2Object(responseJson, FacilityReservationListResponse.class);
                int code = response.getCode();
                // Only code 10000 reads the data; codes 60004 and 60005 open LoginActivity, and
                // any other code shows the server's message.
                if (code == 10000) {
                    FacilityReservationList data = response.getData();
                    pageCount = data.getPageCount();
                    // The empty view follows listCount from the response, not the size of the
                    // local list.
                    if (data.getListCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    List<FacilityReservation> list = response.getData().getList();
                    if (list != null && list.size() > 0) {
                        // Page 1 replaces the contents in place; later pages are appended and
                        // announced as a range. With 20 cards shown and 20 more arriving, the
                        // insert covers positions 20 to 39.
                        if (page == 1) {
                            cards.clear();
                            cards.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            int oldSize = cards.size();
                            int newSize = list.size();
                            cards.addAll(list);
                            adapter.notifyItemRangeInserted(oldSize, newSize);
                        }

                    } else if (page == 1) {
                        // An empty first page clears the old cards; an empty later page leaves the
                        // list unchanged.
                        cards.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else if (code == 60004 || code == 60005) {
                    LoginActivity.actionStart(getActivity(), 1, 1);
                } else {
                    ToastUtil.showToast(getActivity(), response.getMsg());
                }
                // Called after every branch so the refresh or load-more state always ends, passing
                // the number of cards now held.
                recyclerView.refreshComplete(cards.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again: a failed page 3 drops page back to 2, and the next pull requests 3. Page
                // 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                recyclerView.refreshComplete(cards.size());
            }
        });
    }

    /**
     * 预约
     */
    @Override
    public void reserve(FacilityReservation card) {
        TJcardReserveActivity.actionStart(getContext(), card.getId());
    }

    /**
     * 取消预约
     */
    @Override
    public void cancelReserve(FacilityReservation card) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", card.getId());
        OkhttpUtil.get("/goodsCenter/app/medicalcard/v1/updateStatus", map, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String responseJson) {
                LogUtils.e("取消预约：" + responseJson);
                ResponseModel responseModel = JsonUtil.json2Object(responseJson, ResponseModel.class);
                // Only code 10000 posts the refresh events and the toast. The events are posted
                // sticky; EventBus keeps one sticky event per event class, so only the last
                // EventMessage is held for later subscribers, while current subscribers receive
                // all three.
                if (responseModel.getCode() == 10000) {
                    // 刷新未使用列表
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_UNUSED_LIST_FLUSH.ordinal(), null));
                    // 刷新预约列表
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_RESERVE_LIST_FLUSH.ordinal(), null));
                    // 获取状态下的数量
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.TJCARD_STATUC_COUNT.ordinal(), null));
                    ToastUtil.showToast(getActivity(), "已取消本次预约!");
                }
            }
        });
    }

    @Override
    public void handleEventBus(EventMessage eventMessage) {
        super.handleEventBus(eventMessage);
        int tag = eventMessage.getTagInt();
        EnumEventTag eventTag = EnumEventTag.valueOf(tag);
        switch (eventTag) {
            case TJCARD_UNUSED_LIST_FLUSH:
                // Both flush tags refresh this list whatever its cardType, so every TJcardFragment
                // that receives the event reloads. The null check covers an event delivered before
                // the view is injected.
                if (recyclerView != null) {
                    recyclerView.refresh();
                }
                break;
            case TJCARD_RESERVE_LIST_FLUSH:
                if (recyclerView != null) {
                    recyclerView.refresh();
                }
                break;
        }
    }

}
