/*
 * Lists the user's flash-sale reminders page by page and lets them cancel one. A refresh resets to
 * page 1, clears the list and increments loadGeneration. Each load records the generation and page
 * it started with, so responses from before a newer refresh are dropped, and load-more advances
 * currentPage until it reaches totalPages from the last response. Cancelling posts the reminder's
 * id and removes that model from the list on success, while canRemind blocks a second cancel until
 * the request finishes. The static lastRequestCode remembers the code from the result-returning
 * start, so leaving the screen reports RESULT_CANCELED when that code was 2.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.adapter.FlashRemindAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.FlashRemindListModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashRemindModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashRemindResponseModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashRemindActivity extends BaseActivity implements View.OnClickListener,
        OnLoadMoreListener, OnRefreshListener, FlashRemindAdapter.OnRemindListener {

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;

    private List<FlashRemindModel> remindList;
    private FlashRemindAdapter remindAdapter;
    /**
     * Pages are numbered from 1, and each request asks for pageSize (20) rows.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Zero until a successful response arrives, so a load-more before then stops paging at once.
     */
    private int totalPages;
    /**
     * Incremented on every refresh; callbacks that captured an older value return without touching
     * the list.
     */
    private int loadGeneration;

    /**
     * Static, so it outlives a single screen; it is -1 until the request-code start is used, and
     * the plain actionStart leaves it unchanged.
     */
    private static int lastRequestCode = -1;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FlashRemindActivity.class);
        context.startActivity(intent);
    }

    public static void actionStart(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FlashRemindActivity.class);
        lastRequestCode = requestCode;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_remind;
    }

    @Override
    protected void initData() {
        titleText.setText(R.string.flash_my_remind);
        initRecyclerView();
        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    private void initRecyclerView() {
        remindList = new ArrayList<>();
        remindAdapter = new FlashRemindAdapter(this, remindList);
        remindAdapter.setOnItemOptionListener(this);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(remindAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
        recyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                // A cancelled result with an empty Intent is set only when the screen was started
                // with request code 2.
                if (lastRequestCode == 2) {
                    setResult(RESULT_CANCELED, new Intent());
                }
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Paging stops once currentPage reaches the page count from the last response.
        if (currentPage >= totalPages) {
            recyclerView.setNoMore(true);
            return;
        }
        currentPage++;
        loadRemindList();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadGeneration++;
        // The list is cleared before page 1 is requested, so the refreshed rows replace the old
        // ones instead of being added after them.
        remindList.clear();
        remindAdapter.setFlushTime(System.currentTimeMillis());
        remindAdapter.notifyDataSetChanged();
        loadRemindList();
    }

    private void loadRemindList() {
        // The generation and page are copied now, because the fields may change before the
        // callback runs.
        final int generation = loadGeneration;
        final int page = currentPage;
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        OkhttpUtil.get("/saleCenter/member/v1/flashRemind/flashRemindList", params, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // A stale response is dropped without calling refreshComplete.
                if (generation != loadGeneration) {
                    return;
                }
                LogUtils.e("提醒列表:" + s);
                FlashRemindResponseModel model = JsonUtil.json2Object(s, FlashRemindResponseModel.class);
                if (model == null) {
                    recyclerView.refreshComplete(remindList.size());
                    return;
                }
                int code = model.getCode();
                if (code == 10000) {
                    FlashRemindListModel data = model.getData();
                    if (data != null) {
                        // pageCount arrives as a string. For example, "3" lets load-more fetch
                        // pages 2 and 3.
                        totalPages = Integer.parseInt(data.getPageCount());
                        List<FlashRemindModel> list = data.getList();
                        if (list != null && list.size() > 0) {
                            // New rows are inserted at the current end: with 20 rows shown, a
                            // second page of 20 notifies the range (20, 20).
                            int start = remindList.size();
                            remindList.addAll(list);
                            remindAdapter.notifyItemRangeInserted(start, list.size());
                        }
                    }
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(FlashRemindActivity.this, 1);
                } else {
                    ToastUtil.showToast(FlashRemindActivity.this, model.getMsg());
                }
                // refreshComplete is called on every non-stale path here, with the current row
                // count.
                recyclerView.refreshComplete(remindList.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (generation != loadGeneration) {
                    return;
                }
                // A failed load-more puts currentPage back, so the next load-more retries the same
                // page. For example, if page 3 fails, currentPage returns to 2.
                if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
                recyclerView.refreshComplete(remindList.size());
            }
        });
    }

    /**
     * Guards against a second cancel request while one is in flight; cleared in onFinish.
     */
    private boolean canRemind = true;

    @Override
    public void onRemindClick(int position) {
        LogUtils.e("点击取消提醒" + position);
        if (canRemind) {
            canRemind = false;
            cancelRemind(position);
        }
    }

    @Override
    public void onItemTimeOver(int position) {
        // When an item's time runs out, the whole list is refreshed from page 1.
        recyclerView.refresh();
    }

    private void cancelRemind(final int position) {
        FlashRemindModel remindModel = null;
        try {
            // A position outside the list is caught here, and the guard is re-enabled so later
            // cancels still work.
            remindModel = remindList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            canRemind = true;
            return;
        }
        // The model is kept, not the position, because the list can change while the request is in
        // flight; indexOf finds where it is now.
        final FlashRemindModel target = remindModel;

        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("id", remindModel != null ? remindModel.getId() : null);
        OkhttpUtil.post("/saleCenter/member/v1/flashRemind/cancleFlashRemind", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                LogUtils.e("取消提醒 :" + s);
                ResponseModel model = JsonUtil.json2Object(s, ResponseModel.class);
                if (model != null) {
                    int code = model.getCode();
                    if (code == 10000) {
                        ToastUtil.showToast(FlashRemindActivity.this, "取消提醒成功");
                        try {
                            // The cancelled reminder's current position is removed, then the
                            // rows after it are rebound because their positions shifted. Example:
                            // removing index 1 from 5 items notifies the range (1, 3).
                            int index = remindList.indexOf(target);
                            if (index >= 0) {
                                remindList.remove(index);
                                remindAdapter.notifyItemRemoved(index);
                                remindAdapter.notifyItemRangeChanged(index, remindList.size() - index);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.e("mdata size = " + remindList.size());
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(FlashRemindActivity.this, 1);
                    } else {
                        ToastUtil.showToast(FlashRemindActivity.this, model.getMsg());
                    }
                } else {
                    ToastUtil.showToast(FlashRemindActivity.this, "加载数据失败，请稍候重试");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-enables cancelling once the request is finished.
                canRemind = true;
            }
        });
    }

    /**
     * The back key follows the same result rule as the title bar back button, then finishes the
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (lastRequestCode == 2) {
                    setResult(RESULT_CANCELED, new Intent());
                }
                finish();
                break;
        }
        return false;
    }
}
