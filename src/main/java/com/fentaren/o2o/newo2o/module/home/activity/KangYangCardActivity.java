/*
 * Shows a paged list of health cards fetched from the server, with pull-to-refresh, load-more, a
 * back button and a reload button for failures. Setup ends with a first request for page 1.
 * Refresh, load-more and reload all call loadData, which fills the shared cards list through
 * cardAdapter. The page field decides whether a response replaces the list or is added to it. The
 * refresh flag decides whether the full-screen loading layout is shown or the list's own refresh
 * state is updated.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.HomeHeaderBinder;
import com.fentaren.o2o.newo2o.module.home.adapter.KangYangCardAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardBean;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardTopicModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 康养卡专题
 */
public class KangYangCardActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    @ViewInject(id = R.id.title_bar)
    private RelativeLayout titleBar;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.lrcyc_kangyangcard)
    private LRecyclerView recyclerView;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;

    private HomeHeaderBinder headerBinder;

    private LRecyclerViewAdapter wrapperAdapter;
    private KangYangCardAdapter cardAdapter;

    /**
     * Backs cardAdapter. After a successful first page this field is pointed at the response's own
     * list, so later pages append to that list.
     */
    private List<KangYangCardBean> cards = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, goes up only after a non-empty successful page, and is
     * reset to 1 by pull-to-refresh and by the reload button.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kang_yang_card;
    }

    @Override
    protected void initData() {
        initTitle();
        bindClickListeners();
        initRecyclerView();
        // The first load passes false, so the full-screen loading layout is used rather than the
        // list's refresh state.
        loadData(false);
    }

    /**
     * Requests the current page. When refresh is false the loading layout is shown and hidden
     * around the call. When it is true, every response path except a non-empty later page ending
     * in setNoMore reports an item count to recyclerView.refreshComplete.
     */
    private void loadData(final boolean refresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        OkhttpUtil.get("/goodsCenter/app/healthcard/v1/list", params, new OkhttpUtil.OkhttpCallback() {

            @Override
            public void onStart() {
                if (!refresh) {
                    ViewUtils.showView(loadingLayout, true);
                }
            }

            @Override
            public void onFinish() {
                if (!refresh) {
                    ViewUtils.showView(loadingLayout, false);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only pull and load-more requests have a list refresh in progress, so only they
                // are completed with a count of zero.
                if (refresh) {
                    recyclerView.refreshComplete(0);
                }
                // The no-network layout, with its reload button, appears only for a failure whose
                // message is exactly "no_network". Other failures leave the screen as it was.
                if (e != null && "no_network".equals(e.getMessage())) {
                    ViewUtils.showView(noNetLayout, true);
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.e("康养卡专题页--" + result);
                KangYangCardTopicModel model = JsonUtil.json2Object(result, KangYangCardTopicModel.class);
                // 10000 is the only code treated as success. Any other code shows the no-network
                // layout and a toast with the server's message.
                if (model.getCode() == 10000) {
                    if (page == 1) {
                        if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                            recyclerView.refreshComplete(model.getData().getList().size());
                            cards.clear();
                            // From here on, cards and the adapter both refer to the response list,
                            // and later pages extend it with addAll.
                            cards = model.getData().getList();
                            cardAdapter.setData(cards);
                            page++;
                        } else {
                            // An empty first page clears the list but leaves page at 1, so the
                            // next load-more asks for page 1 again.
                            recyclerView.refreshComplete(0);
                            cards.clear();
                            cardAdapter.setData(cards);
                        }
                    } else {
                        if (model.getData() != null && model.getData().getList() != null && model.getData().getList().size() > 0) {
                            recyclerView.refreshComplete(model.getData().getList().size());
                            cards.addAll(model.getData().getList());
                            cardAdapter.setData(cards);
                            page++;
                        } else {
                            // An empty later page turns off load-more without changing page. For
                            // example, if pages 1 and 2 returned items, page is 3, and an empty
                            // page 3 leaves it at 3.
                            recyclerView.setNoMore(true);
                        }
                    }
                } else {
                    if (refresh) {
                        recyclerView.refreshComplete(0);
                    }
                    ViewUtils.showView(noNetLayout, true);
                    ToastUtil.showToast(KangYangCardActivity.this, model.getMsg());
                }
            }
        });
    }

    private void initRecyclerView() {
        cardAdapter = new KangYangCardAdapter(this, cards);
        wrapperAdapter = new LRecyclerViewAdapter(cardAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleText.setText(getString(R.string.kangyangcard_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.btn_reload:
                // Retrying starts again from page 1 with the loading layout, and the no-network
                // layout is hidden first.
                page = 1;
                ViewUtils.showView(noNetLayout, false);
                loadData(false);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so a successful response replaces the list.
        page = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current page and passes true, so no loading layout covers the list.
        loadData(true);
    }
}
