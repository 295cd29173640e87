/*
 * Shows the signed-in user's browsing history as a paged list and lets the user open, select and
 * delete entries. loadBrowseHistory fetches one page, flattens the day groups it returns into the
 * flat footprints list and notifies FootprintAdapter, which was built on that same list. The
 * adapter's click, delete and select callbacks, the select-all checkbox and the edit toggle all
 * keep selectedItems and allSelected in step with what the adapter shows. deleteItems posts the
 * chosen entries to the server and removes them from footprints only after a success code. page
 * and pageCount decide whether onLoadMore asks for another page, and onRefresh resets them to
 * start again from page 1.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.mine.adapter.FootprintAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse.BrowseHistoryData.BrowseDay;
import com.fentaren.o2o.newo2o.module.mine.bean.BrowseHistoryResponse.BrowseHistoryData.BrowseDay.BrowseGoods;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览历史列表
 */
public class FootprintActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener,
        OnRefreshListener {
    /**
     * Passed to LoginActivity when the server asks for a new login, so that onActivityResult can
     * recognise the return and load the list again.
     */
    public static final int REQUEST_CODE_REFRESH = 1;
    @ViewInject(id = R.id.iv_back)
    private ImageView backImage;
    @ViewInject(id = R.id.tv_edit)
    private TextView editButton;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    @ViewInject(id = R.id.tv_browse)
    private TextView browseButton;
    @ViewInject(id = R.id.rl_bottom)
    private RelativeLayout bottomLayout;
    @ViewInject(id = R.id.cb_all_select)
    private CheckBox selectAllCheckBox;
    @ViewInject(id = R.id.tv_delete)
    private TextView deleteButton;
    @ViewInject(id = R.id.lrcyc_product_list)
    private LRecyclerView productList;
    private FootprintAdapter footprintAdapter;
    /**
     * This is the same list instance handed to FootprintAdapter, so every add or remove here
     * changes what the adapter shows and must be followed by a notify call.
     */
    private List<BrowseGoods> footprints;
    private boolean editMode;
    /**
     * Mirrors the checked state of selectAllCheckBox and is reset everywhere that box is
     * unchecked.
     */
    private boolean allSelected;
    /**
     * Taken from each successful response and 0 before the first one, so a load-more that arrives
     * before any data has loaded stops at once (page 1 >= 0).
     */
    private int pageCount;
    /**
     * Holds references to entries of footprints, so removing from it and from footprints relies on
     * BrowseGoods equality.
     */
    private List<BrowseGoods> selectedItems = new ArrayList<>();
    private int pageSize = 20;
    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, FootprintActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_footprint;
    }

    @Override
    protected void initData() {
        bindClickListeners();
        initRecyclerView();
    }

    /**
     * Registers the refresh and load-more listeners before calling refresh(), so the first refresh
     * is handled by this activity.
     */
    private void initRecyclerView() {
        footprints = new ArrayList<>();
        footprintAdapter = new FootprintAdapter(this, footprints);
        LRecyclerViewAdapter recyclerViewAdapter = new LRecyclerViewAdapter(footprintAdapter);
        productList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productList.setAdapter(recyclerViewAdapter);

        footprintAdapter.setOnItemOperationListener(new FootprintAdapter.OperationListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from FootprintAdapter and is used directly as an index into
                // footprints.
                BrowseGoods browseGoods = footprints.get(position);
                Intent intent = null;
                // A non-zero roomId marks an entry that opens KangYangHouseDetailsActivity with
                // that room id. Any other entry opens ProductDetailsActivity with its string id
                // parsed as an int, and Integer.parseInt throws if that id is not numeric.
                if (browseGoods.getRoomId() != 0) {
                    intent = new Intent(FootprintActivity.this, KangYangHouseDetailsActivity.class);
                    intent.putExtra("goods_id", browseGoods.getRoomId());
                } else {
                    intent = new Intent(FootprintActivity.this,
                            ProductDetailsActivity.class);
                    intent.putExtra("goods_id", Integer.parseInt(browseGoods.getId()));
                }
                startActivity(intent);
            }

            @Override
            public void onItemDelete(View view, int position) {
                BrowseGoods browseGoods = footprints.get(position);
                // The single entry is wrapped in a new list so that clearing that list after a
                // successful delete leaves selectedItems as it was.
                List<BrowseGoods> itemToDelete = new ArrayList<>();
                itemToDelete.add(browseGoods);
                deleteItems(itemToDelete);
            }

            @Override
            public void onItemSelect(View view, int position, boolean selected) {
                if (selected) {
                    selectedItems.add(footprints.get(position));
                    // Select-all turns on only when the count matches. For example, with 3 entries
                    // shown, checking the third one makes the size 3 == 3, so the box becomes
                    // checked.
                    if (selectedItems.size() == footprints.size()) {
                        allSelected = true;
                        selectAllCheckBox.setChecked(true);
                    }
                } else {
                    // Unchecking any single entry also clears select-all, even if other entries
                    // are still selected.
                    allSelected = false;
                    selectAllCheckBox.setChecked(false);
                    selectedItems.remove(footprints.get(position));
                }
            }
        });

        productList.setOnLoadMoreListener(this);
        productList.setOnRefreshListener(this);
        productList.refresh();
    }

    /**
     * 初始化点击监听
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        editButton.setOnClickListener(this);
        browseButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb_all_select:
                // The checkbox has already toggled by the time this runs, so its state is read as
                // the new value. selectedItems is then rebuilt from scratch to match the adapter:
                // empty, or every entry.
                allSelected = selectAllCheckBox.isChecked();
                footprintAdapter.setAllDataChecked(allSelected);
                selectedItems.clear();
                if (allSelected) selectedItems.addAll(footprints);
                break;
            case R.id.tv_delete:
                deleteSelected();
                break;
            case R.id.tv_browse:
                // Opens MainActivity, passing true, and closes this screen.
                MainActivity.actionStart(this, true);
                finish();
            default:
                break;
        }
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // Leaving edit mode clears every selection, in the list, the adapter and the select-all
        // box, so the next time edit mode opens nothing is selected.
        editMode = !editMode;
        footprintAdapter.setCheckableShow(editMode);
        if (editMode) {
            editButton.setText("完成");
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            editButton.setText("编辑");
            bottomLayout.setVisibility(View.GONE);
            if (selectedItems.size() > 0) selectedItems.clear();
            footprintAdapter.setAllDataChecked(false);
            allSelected = false;
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * 删除选中的项
     */
    private void deleteSelected() {
        // Passes the selectedItems list itself, so a successful delete clears it through
        // items.clear() in deleteItems.
        if (selectedItems.size() > 0) {
            deleteItems(selectedItems);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging stops once page reaches pageCount. With pageCount 3, pages 2 and 3 load, and the
        // following call sets no-more.
        if (page >= pageCount) {
            productList.setNoMore(true);
            return;
        }
        page++;
        loadBrowseHistory();
    }

    @Override
    public void onRefresh() {
        // Clears the selection state and the shown rows before page 1 is requested.
        // notifyDataSetChanged runs right away so that old rows disappear while the request is
        // still pending.
        selectedItems.clear();
        allSelected = false;
        selectAllCheckBox.setChecked(false);
        footprintAdapter.setAllDataChecked(false);
        footprints.clear();
        footprintAdapter.notifyDataSetChanged();
        page = 1;
        loadBrowseHistory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for REQUEST_CODE_REFRESH with result code 0 and non-null data. It requests the
        // current page again without clearing footprints or resetting page, so the loaded entries
        // are added after the existing ones.
        if (resultCode == 0 && data != null && requestCode == REQUEST_CODE_REFRESH) {
            loadBrowseHistory();
        }
    }

    /**
     * 加载用户浏览记录信息
     */
    private void loadBrowseHistory() {
        // Sends page and pageSize (20) as query parameters. The response groups goods by day, and
        // those groups are merged into one list.
        Map<String, Object> querys = new HashMap<>();
        querys.put("page", page);
        querys.put("pageSize", pageSize);
        OkhttpUtil.get("/goodsCenter/app/goods/v1/browseHis", querys, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("足迹列表数据：" + result);
                BrowseHistoryResponse response = JsonUtil.json2Object(result, BrowseHistoryResponse.class);
                // Any code other than 10000 adds no data. Codes 60004 and 60005 open LoginActivity
                // with REQUEST_CODE_REFRESH, and every other code shows the server's msg in a
                // toast.
                if (response.getCode() != 10000) {
                    if (response.getCode() == 60004 || response.getCode() == 60005) {
                        LoginActivity.actionStart(FootprintActivity.this, REQUEST_CODE_REFRESH, 1);
                    } else {
                        ToastUtil.showToast(FootprintActivity.this, response.getMsg());
                    }
                } else {
                    pageCount = response.getData().getPageCount();
                    // New rows are added at the current end of the list. For example, with 20 rows
                    // shown and a response holding two days of 3 and 5 goods, insertStart is 20
                    // and insertItemCount is 8.
                    int insertStart = footprints.size();
                    int insertItemCount = 0;
                    for (BrowseDay browseDay: response.getData().getList()) {
                        List<BrowseGoods> goodsList = browseDay.getListGoods();
                        for (BrowseGoods browseGoods : goodsList) {
                            insertItemCount++;
                            footprints.add(browseGoods);
                        }
                    }

                    // The range is reported to the inner FootprintAdapter, not to the
                    // LRecyclerViewAdapter wrapper.
                    footprintAdapter.notifyItemRangeInserted(insertStart, insertItemCount);
                    if (footprints.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }  else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }

                // Called on every success path, including error codes, so the list's refresh or
                // load-more state is always ended.
                productList.refreshComplete(footprints.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // A network failure also ends the refresh state, with the current row count.
                productList.refreshComplete(footprints.size());
            }
        });
    }

    /**
     * 删除足迹列表中的元素
     *
     * @param items 要删除的item
     */
    private void deleteItems(final List<BrowseGoods> items) {
        // Room entries and goods entries are sent in separate comma-joined fields, because
        // buildIds sorts each entry by whether it has a roomId.
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("ids", buildIds(items, false));
        requestModel.put("roomIds", buildIds(items, true));
        // Sends an empty memberId when no user info is stored.
        requestModel.put("memberId", UserSessionUtil.getUserInfo() != null ? UserSessionUtil.getUserInfo().getUid() : "");

        OkhttpUtil.post("/goodsCenter/app/goods/v1/browseHis/delete", requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("删除足迹：" + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                // Unlike the loading path, this login start passes only the request code.
                if (responseModel.getCode() == 60004 || responseModel.getCode() == 60005) {
                    LoginActivity.actionStart(FootprintActivity.this, REQUEST_CODE_REFRESH);
                } else if (responseModel.getCode() == 10000) {
                    ToastUtil.showToast(FootprintActivity.this, "删除成功");
                    // Entries are removed locally only after the server reports success. Clearing
                    // items empties selectedItems when the delete came from the bottom bar.
                    footprints.removeAll(items);
                    items.clear();
                    footprintAdapter.notifyDataSetChanged();
                    // Once the list is empty, the bottom bar is hidden and the empty view shown.
                    // The edit button, editMode and select-all are reset only when select-all was
                    // on.
                    if (footprints.size() == 0) {
                        bottomLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (allSelected) {
                            allSelected = false;
                            selectAllCheckBox.setChecked(false);
                            editMode = false;
                            editButton.setText("编辑");
                        }
                    }
                } else {
                    ToastUtil.showToast(FootprintActivity.this, responseModel.getMsg());
                }
            }
        });
    }

    /**
     * 构造ID集合
     *
     * @param useRoomId true 构造房间ID集合，false 构造商品ID集合
     * @return 以逗号分隔的ID
     */
    private String buildIds(List<BrowseGoods> items, boolean useRoomId) {
        // Joins ids for only one kind of entry. For example, with entries (roomId 5), (roomId 0,
        // id "12") and (roomId 7), true gives "5,7" and false gives "12". An empty list, or no
        // match, gives "".
        StringBuilder ids = new StringBuilder();
        String result = "";
        if (items.size() > 0) {
            for (BrowseGoods browseGoods : items) {
                if (useRoomId && browseGoods.getRoomId() != 0) {
                    ids.append(browseGoods.getRoomId());
                    ids.append(",");
                }
                if (!useRoomId && browseGoods.getRoomId() == 0) {
                    ids.append(browseGoods.getId());
                    ids.append(",");
                }
            }
            // Drops the trailing comma that the loop adds after each id.
            if (ids.length() > 0) result = ids.substring(0, ids.length() - 1);
            else result = "";
        }
        LogUtils.e("delete ids :" + result);
        return result;
    }
}
