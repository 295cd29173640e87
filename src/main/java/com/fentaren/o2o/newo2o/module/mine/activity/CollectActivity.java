/*
 * Shows the user's collected goods and rooms as a paged list that can be filtered by one category,
 * sorted by newest time or by price, and trimmed by deleting one row or a checked selection.
 * Clicks on the header, sort bar, bottom bar and category popup all go through onClick, which sets
 * the shared sortbyTime, sortbyPrice, orderbyPrice and selectCategorys state and usually resets
 * page to 1 before calling loadCollects. loadCollects turns that state into a POST body, then
 * either replaces mData or appends to it depending on page, while onRefresh and onLoadMore move
 * page. Edit mode keeps selectItems and allChecked in step with the adapter's checkboxes, and
 * deleteCollects sends either explicit id arrays or a delete-all flag, then removes the deleted
 * rows from mData on success. Server codes 60004 and 60005 open LoginActivity, and its result
 * reloads categories and the list.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.classify.adapter.PopOptionAdapter;
import com.fentaren.o2o.newo2o.module.classify.popup.ClassifyPopup;
import com.fentaren.o2o.newo2o.module.classify.bean.ClassifyModel;
import com.fentaren.o2o.newo2o.module.classify.bean.PopSelectable;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.view.ColorDividerDecoration;
import com.fentaren.o2o.newo2o.module.mine.adapter.CollectAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.GoodsCollectionResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */

public class CollectActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Request code passed to LoginActivity when the server reports a session code;
     * onActivityResult matches it to reload categories and collections.
     */
    public static final int REQUEST_CODE_LOGIN = 1;

    /**
     * 启动器
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        // Opens the screen with no extras; the first page loads by itself once initViews triggers
        // a refresh.
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivity(intent);
    }

    /**
     * 返回按钮
     */
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;

    /**
     * 编辑按钮
     */
    @ViewInject(id = R.id.tv_edit)
    private TextView tv_edit;

    /**
     * 筛选部分整体布局
     */
    @ViewInject(id = R.id.ll_pull)
    private LinearLayout ll_pull;

    /**
     * 按照分类 文本
     */
    @ViewInject(id = R.id.ll_by_category)
    private LinearLayout ll_by_category;
    @ViewInject(id = R.id.tv_by_category)
    private TextView tv_by_category;
    @ViewInject(id = R.id.iv_by_category)
    private ImageView iv_by_category;

    /**
     * 按照时间 图标
     */
    @ViewInject(id = R.id.ll_by_time)
    private LinearLayout ll_by_time;
    @ViewInject(id = R.id.tv_by_time)
    private TextView tv_by_time;
    @ViewInject(id = R.id.iv_by_time)
    private ImageView iv_by_time;

    /**
     * 按照价格 图标
     */
    @ViewInject(id = R.id.iv_by_price_up)
    private ImageView iv_by_price_up;
    @ViewInject(id = R.id.iv_by_price_down)
    private ImageView iv_by_price_down;
    @ViewInject(id = R.id.rl_by_price)
    private RelativeLayout rl_by_price;
    @ViewInject(id = R.id.tv_by_price)
    private TextView tv_by_price;

    /**
     * 底部全选 布局
     */
    @ViewInject(id = R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    /**
     * Select-all box whose checked state is copied into allChecked, which later decides whether a
     * bulk delete sends the delete-all flag instead of ids.
     */
    @ViewInject(id = R.id.cb_all_select)
    private CheckBox cb_all_select;

    @ViewInject(id = R.id.tv_delete)
    private TextView tv_delete;

    /**
     * 收藏 列表(商品）
     */
    @ViewInject(id = R.id.lrcyc_product_list)
    private LRecyclerView lrcyc_product_list;

    //是否处于可编辑状态
    private boolean checkableShow = false;
    /**
     * Wraps mData directly, so every change to mData in this class is followed by a notify call on
     * this adapter.
     */
    private CollectAdapter adapter;
    /**
     * Backing list shared with the adapter; positions reported by the adapter's listener index
     * straight into it.
     */
    private List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> mData;

    /**
     * True when every row is checked; at bulk-delete time it makes the request ask the server to
     * delete all collections rather than listing ids.
     */
    private boolean allChecked = false;

    /**
     * The sort-bar click handlers set at most one of sortbyPrice and sortbyTime at a time; the
     * category tab clears both.
     */
    private boolean sortbyPrice;
    /**
     * Price direction; it starts true but each price tap flips it before loading, so the first
     * price tap sends desc and the second asc.
     */
    private boolean orderbyPrice = true;
    private boolean sortbyTime;


    /**
     * page is 1-based; pageCount comes from the latest successful response and stops load-more
     * once page reaches it; each request asks for pageSize rows, 20 here.
     */
    private int page = 1;
    private int pageCount;
    private int pageSize = 20;

    /**
     * Rows checked in edit mode; filled by onItemSelect or select-all, and emptied by page-1
     * loads, leaving edit mode and successful deletes.
     */
    private List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> selectItems = new ArrayList<>();


    /**
     * Holds at most one category, because choosing a different one clears the list first; its ids
     * become the types filter in loadCollects.
     */
    private List<ClassifyModel.ClassifyItem2> selectCategorys;
    /**
     * Set only after the category request succeeds; until then tapping the category tab highlights
     * it but opens no popup.
     */
    private boolean isLoadCategory;
    /**
     * Label shown on the category tab whenever no category is chosen.
     */
    private String categoryName = "全部分类";

    /**
     * Empty-state view, shown whenever mData ends up empty after a load or a delete.
     */
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(id = R.id.tv_browse)
    private TextView tv_browse;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initViews() {

        // Every clickable view here, plus the popup's buttons and dismiss area, is dispatched by
        // view id in onClick.
        iv_back.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        ll_by_category.setOnClickListener(this);
        ll_by_time.setOnClickListener(this);
        rl_by_price.setOnClickListener(this);
        cb_all_select.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        tv_browse.setOnClickListener(this);


        // Builds the list and ends with refresh(), which fires onRefresh and so loads page 1.
        initLRecyclerView();


        // Categories are requested alongside the list; the category popup can only open after this
        // succeeds.
        loadCategories();
        // The category tab starts highlighted, matching the initial state in which neither sort
        // flag is set.
        tv_by_category.setSelected(true);

    }

    private void initLRecyclerView() {
        mData = new ArrayList<>();

        // The adapter gets the same mData instance, so later add, remove and clear calls on mData
        // change what it shows.
        adapter = new CollectAdapter(CollectActivity.this, mData);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        lrcyc_product_list.setLayoutManager(new LinearLayoutManager(CollectActivity.this, LinearLayoutManager.VERTICAL, false));

        // White divider, sized by the x24 dimension, drawn between rows.
        ColorDividerDecoration colorDividerDecoration = new ColorDividerDecoration(0Xffffffff, getResources().getDimensionPixelOffset(R.dimen.x24));
        lrcyc_product_list.addItemDecoration(colorDividerDecoration);

        lrcyc_product_list.setAdapter(lRecyclerViewAdapter);

        adapter.setOnItemOperationListener(new CollectAdapter.OnItemOperationListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mData, the same list the adapter renders.
                GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods collectedGoods = mData.get(position);
                //房间则跳转至房子详情,商品则跳转至商品详情
                if (collectedGoods.getRoomId() != 0) {
                    // A non-zero roomId marks a room; both detail screens receive their id under
                    // the same goods_id extra.
                    Intent intent = new Intent(CollectActivity.this, KangYangHouseDetailsActivity.class);
                    intent.putExtra("goods_id", collectedGoods.getRoomId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CollectActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_id", collectedGoods.getGoodsId());
                    startActivity(intent);
                }
            }

            @Override
            public void onItemDelete(View view, int position) {
                // A single-row delete is wrapped in its own list so it can share deleteCollects
                // with bulk deletion.
                GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods collectedGoods = mData.get(position);
                List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> delList = new ArrayList<>();
                delList.add(collectedGoods);
                // justOne is true here, so explicit ids are always sent, even if select-all
                // happens to be ticked.
                deleteCollects(true, delList);
            }

            @Override
            public void onItemSelect(View view, int position, boolean isChecked) {
                if (isChecked) {
                    // Checking adds the row; when the count reaches mData.size(), select-all is
                    // ticked too, for example when the third of three rows is checked.
                    selectItems.add(mData.get(position));
                    if (selectItems.size() == mData.size()) {
                        allChecked = true;
                        cb_all_select.setChecked(true);
                    }
                } else {
                    // Any uncheck clears select-all, so a later bulk delete sends explicit ids
                    // instead of the delete-all flag.
                    allChecked = false;
                    cb_all_select.setChecked(false);
                    selectItems.remove(mData.get(position));
                }
            }
        });


        // Load-more calls onLoadMore and pull-to-refresh calls onRefresh; both end in loadCollects
        // after adjusting page.
        lrcyc_product_list.setLoadMoreEnabled(true);
        lrcyc_product_list.setOnLoadMoreListener(this);
        lrcyc_product_list.setOnRefreshListener(this);

        // 自动加载数据
        lrcyc_product_list.refresh();
    }


    @Override
    public void onClick(View view) {
        // Handles the screen's own views and also the popup's btn_submit, btn_reset and
        // view_dismiss, which showPop wires to this same listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                setCheckableShow();
                break;
            // Popup confirm closes the popup, then reloads from page 1 with whatever category is
            // now in selectCategorys.
            case R.id.btn_submit:
                confirmFilter();
                page = 1;
                loadCollects();
                break;
            case R.id.ll_by_category:
                // The category tab clears both sort flags, so the next load sends no sort object
                // and at most the types filter.
                sortbyTime = false;
                sortbyPrice = false;
                tv_by_category.setSelected(true);
                iv_by_category.setImageResource(R.mipmap.fenlei_xiala_selected_icon);

                tv_by_time.setSelected(sortbyTime);
                iv_by_time.setImageResource(R.mipmap.fenlei_xiala_default_icon);

                tv_by_price.setSelected(sortbyPrice);
                iv_by_price_up.setImageResource(R.mipmap.fenlei_xiala_default_icon_up);
                iv_by_price_down.setImageResource(R.mipmap.fenlei_xiala_default_icon);
                // categories stays null until loadCategories succeeds, which is why the popup only
                // opens once isLoadCategory is set.
                if (isLoadCategory) {
                    showPop(categories);
                }
                break;
            case R.id.ll_by_time:
                // Time sort clears price sort and, through resetPop, the category choice, then
                // reloads page 1 with sort {"time":"desc"}.
                sortbyTime = true;
                sortbyPrice = false;
                resetPop();
                tv_by_category.setSelected(false);
                iv_by_category.setImageResource(R.mipmap.fenlei_xiala_default_icon);

                tv_by_time.setSelected(sortbyTime);
                iv_by_time.setImageResource(R.mipmap.fenlei_xiala_selected_icon);

                tv_by_price.setSelected(sortbyPrice);
                iv_by_price_up.setImageResource(R.mipmap.fenlei_xiala_default_icon_up);
                iv_by_price_down.setImageResource(R.mipmap.fenlei_xiala_default_icon);

                page = 1;
                loadCollects();
                break;
            case R.id.rl_by_price:
                // Price sort clears time sort and the category choice, like the time tab, before
                // flipping the direction and reloading page 1.
                sortbyPrice = true;
                sortbyTime = false;
                resetPop();
                tv_by_category.setSelected(false);
                iv_by_category.setImageResource(R.mipmap.fenlei_xiala_default_icon);

                tv_by_time.setSelected(sortbyTime);
                iv_by_time.setImageResource(R.mipmap.fenlei_xiala_default_icon);

                tv_by_price.setSelected(sortbyPrice);

                // Flipped on every tap, including the first: true shows the up arrow and sends
                // asc, false shows the down arrow and sends desc.
                orderbyPrice = !orderbyPrice;
                if (orderbyPrice) {
                    iv_by_price_up.setImageResource(R.mipmap.fenlei_xiala_selected_icon_up);
                    iv_by_price_down.setImageResource(R.mipmap.fenlei_xiala_default_icon);
                } else {
                    iv_by_price_up.setImageResource(R.mipmap.fenlei_xiala_default_icon_up);
                    iv_by_price_down.setImageResource(R.mipmap.fenlei_xiala_selected_icon);
                }

                page = 1;
                loadCollects();
                break;
            case R.id.cb_all_select:
                // Reads the box after the click has toggled it; the adapter then checks or
                // unchecks every row, and selectItems is rebuilt to match.
                allChecked = cb_all_select.isChecked();
                adapter.setAllDataChecked(allChecked);
                selectItems.clear();
                if (allChecked) {
                    selectItems.addAll(mData);
                }
                break;

            case R.id.tv_delete:


                // An empty selection does nothing; otherwise selectItems itself is passed, so
                // deleteCollects clears it on success.
                if (selectItems.size() > 0) {
                    deleteCollects(false, selectItems);
                }
                break;
            case R.id.tv_browse:
                // Empty-state button: opens the main screen and closes this one.
                MainActivity.actionStart(this, true);
                finish();
                break;
            case R.id.view_dismiss:
                // view_dismiss exists only inside the popup layout, and showPop builds
                // classifyPopup right after wiring it, so the popup exists when this id arrives.
                if (classifyPopup.isShowing()) {
                    classifyPopup.dismiss();
                }
                break;
            case R.id.btn_reset:
                // Reset only clears the choice and the label; the list is not reloaded until the
                // user confirms.
                resetPop();
                break;
        }
    }

    /**
     * 设置可编辑状态
     */
    private void setCheckableShow() {
        // Each tap toggles edit mode: on, it shows the bottom delete bar and hides the sort bar,
        // so sort and filter cannot change while rows are checked.
        checkableShow = !checkableShow;
        adapter.setCheckableShow(checkableShow);

        if (checkableShow) {
            tv_edit.setText("完成");
            rl_bottom.setVisibility(View.VISIBLE);
            ll_pull.setVisibility(View.GONE);
        } else {
            tv_edit.setText("编辑");
            rl_bottom.setVisibility(View.GONE);
            ll_pull.setVisibility(View.VISIBLE);

            // Leaving edit mode drops all selections, both here and in the adapter, so reopening
            // edit mode starts with nothing checked.
            if (selectItems.size() > 0) {
                selectItems.clear();
            }
            adapter.setAllDataChecked(false);
            allChecked = false;
            cb_all_select.setChecked(false);
        }
    }


    @Override
    public void onLoadMore() {
        // When the last loaded page equals pageCount, the footer shows no-more instead of sending
        // a request; with pageCount 3, the load-more after page 3 stops here.
        if (page == pageCount) {
            lrcyc_product_list.setNoMore(true);
            return;
        }
        // page is advanced before the request; onFail steps it back so the next attempt asks for
        // the same page again.
        page++;
        loadCollects();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes loadCollects replace mData and clear selectItems.
        page = 1;
        loadCollects();
    }

    //分类筛选pop
    ClassifyPopup classifyPopup;

    /**
     * Categories from the last successful category request; popup item clicks index into it, and
     * each item's select flag is what the popup adapter draws.
     */
    List<ClassifyModel.ClassifyItem2> categories;
    PopOptionAdapter classifyAdapter;

    /**
     * Builds a new popup each time the category tab is tapped while categories are loaded, then
     * anchors it below the sort bar.
     */
    private void showPop(List<? extends PopSelectable> classifyItems) {

        View view = LayoutInflater.from(this).inflate(R.layout.goods_list_pop_layout, null, false);
        LRecyclerView lrcyc_popup = view.findViewById(R.id.lrcyc_popup);
        Button btn_submit = view.findViewById(R.id.btn_submit);
        Button btn_reset = view.findViewById(R.id.btn_reset);
        btn_submit.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        // Receives the same objects as categories, so the setSelect calls in the click handler
        // change what this adapter draws.
        classifyAdapter = new PopOptionAdapter(this, classifyItems);
        lrcyc_popup.requestFocus();
        lrcyc_popup.setHasFixedSize(true);

        // Two-column grid whose own vertical scrolling is turned off.
        lrcyc_popup.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                //禁止列表自身纵向滚动
                return false;
            }
        });
        lrcyc_popup.setFocusable(true);

        LRecyclerViewAdapter lRecyclerViewAdapter1 = new LRecyclerViewAdapter(classifyAdapter);
        View footer = new CommonFooter(this, R.layout.recyclerview_empty_footer);
        lRecyclerViewAdapter1.addFooterView(footer);
        lRecyclerViewAdapter1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes categories directly, the same list the popup adapter was built
                // from.
                ClassifyModel.ClassifyItem2 category = categories.get(position);

                // Tapping the chosen category deselects it and restores the default label; tapping
                // another replaces the selection, so at most one stays chosen.
                if (selectCategorys == null) {
                    selectCategorys = new ArrayList<>();
                }
                if (selectCategorys.contains(category)) {
                    //如果选中的列表已经包含,则将其移除
                    selectCategorys.remove(category);
                    tv_by_category.setText(categoryName);
                } else {
                    //如果选中的列表中不包含,先清空选中的
                    selectCategorys.clear();
                    selectCategorys.add(category);
                    tv_by_category.setText(category.getName());
                }

                // The tapped item's flag flips and every other flag is cleared; with index 0
                // selected, tapping index 2 leaves only index 2 flagged.
                for (int i = 0; i < categories.size(); i++) {
                    if (i == position) {
                        categories.get(i).setSelect(!category.isSelect());
                    } else {
                        categories.get(i).setSelect(false);
                    }

                }

                classifyAdapter.notifyDataSetChanged();
            }
        });
        lrcyc_popup.setAdapter(lRecyclerViewAdapter1);


        View view_dismiss = view.findViewById(R.id.view_dismiss);
        view_dismiss.setOnClickListener(this);

        // Focusable popup that can be dismissed by touching outside it; it closes without
        // reloading unless btn_submit was used.
        classifyPopup = new ClassifyPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        classifyPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bg_color)));
        classifyPopup.setFocusable(true);
        classifyPopup.setTouchable(true);
        classifyPopup.setOutsideTouchable(true);

        classifyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupConfirmed) {
                    return;
                }

            }
        });
        classifyPopup.showAsDropDown(ll_pull);
    }

    /**
     * Restores the default label and, when something was chosen, clears every category flag and
     * the selection; it never reloads, so callers reset page and call loadCollects themselves.
     */
    public void resetPop() {
        tv_by_category.setText(categoryName);
        if (selectCategorys != null && selectCategorys.size() > 0) {
            //清除上次选中的状态
            if (categories != null) {
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setSelect(false);
                    classifyAdapter.notifyDataSetChanged();
                }
            }
            selectCategorys.clear();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with non-null data triggers the reload, which fetches categories and
        // the list at the current page value.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    loadCategories();
                    loadCollects();
                    break;
            }
        }
    }


    /**
     * Set by confirmFilter before the popup is dismissed; the dismiss listener checks it.
     */
    private boolean popupConfirmed;

    /**
     * Marks the popup as confirmed and closes it; the btn_submit case then resets page and
     * reloads.
     */
    private void confirmFilter() {
        popupConfirmed = true;
        classifyPopup.dismiss();
    }

    /**
     * 加载分类
     */
    private void loadCategories() {
        // Requests categories with pid 0; code 10000 stores them and enables the popup, 60004 or
        // 60005 opens login for a result, and any other code shows the server message.
        Map<String, Object> map = new HashMap<>();
        map.put("pid", 0);


        OkhttpUtil.get("/goodsCenter/app/goodsType/v1/list", map, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String responseJson) {
                super.onSuccess(responseJson);
                LogUtil.e("分类数据 : " + responseJson);
                // A response that fails to parse is ignored, leaving isLoadCategory false so the
                // popup stays disabled.
                ClassifyModel classifyModel = JsonUtil.json2Object(responseJson, ClassifyModel.class);
                if (classifyModel != null) {
                    int code = classifyModel.getCode();
                    String msg = classifyModel.getMsg();
                    if (code == 10000) {
                        isLoadCategory = true;
                        categories = classifyModel.getData();
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(CollectActivity.this, REQUEST_CODE_LOGIN, 1);
                    } else {
                        ToastUtil.showToast(CollectActivity.this.getApplicationContext(), msg);
                    }
                }
            }
        });

    }


    /**
     * justOne forces explicit ids; otherwise allChecked chooses deleteAll 1 with no ids. Ids are
     * split by roomId: rows with roomId 0 and roomId 7 give goodsIds holding the first row's goods
     * id and roomIds [7].
     */
    private void deleteCollects(boolean justOne, List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> delItems) {
        MyRequestModel model = new MyRequestModel();
        if (justOne) {
            model.put("deleteAll", 0);

            JSONArray jsonArray = buildIdArray(delItems, false);
            model.put("goodsIds", jsonArray);

            JSONArray roomIdArray = buildIdArray(delItems, true);
            model.put("roomIds", roomIdArray);

        } else {
            //删除选中中的收藏项
            if (allChecked) {
                model.put("deleteAll", 1);
            } else {
                model.put("deleteAll", 0);
                JSONArray jsonArray = buildIdArray(delItems, false);
                model.put("goodsIds", jsonArray);

                JSONArray roomIdArray = buildIdArray(delItems, true);
                model.put("roomIds", roomIdArray);

            }
        }
        // userId falls back to an empty string when there is no user session.
        String userId =  UserSessionUtil.getUserInfo()!=null?UserSessionUtil.getUserInfo().getUid():"";
        model.put("userId", userId);
        OkhttpUtil.post("/userCenter/member/v1/collect/delete", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String responseJson) {
                super.onSuccess(responseJson);
                LogUtil.e("删除收藏:" + responseJson);
                ResponseModel responseModel = JsonUtil.json2Object(responseJson, ResponseModel.class);
                if (responseModel == null) {
                    return;
                }
                if (responseModel.getCode() == 10000) {
                    // delItems came from mData, so removeAll finds the same objects; clearing
                    // delItems afterwards also empties selectItems on the bulk path.
                    mData.removeAll(delItems);
                    delItems.clear();
                    adapter.notifyDataSetChanged();
                    //判断是否全部删除
                    if (mData.size() == 0) {
                        // With nothing left, the bottom bar is hidden and the empty view shown;
                        // after a delete-all, the select-all and edit-mode state is reset as well.
                        rl_bottom.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);

                        if (allChecked) {
                            allChecked = false;
                            cb_all_select.setChecked(false);
                            checkableShow = false;
                            tv_edit.setText("编辑");

                        }
                    }
                    ToastUtil.showToast(CollectActivity.this, "删除成功");
                } else if (responseModel.getCode() == 60004 || responseModel.getCode() == 60005) {
                    // On a session code the list is left unchanged and the user is sent to log in.
                    LoginActivity.actionStart(CollectActivity.this, REQUEST_CODE_LOGIN);
                } else {
                    ToastUtil.showToast(CollectActivity.this, responseModel.getMsg());
                }
            }
        });

    }


    /**
     * 构建id数组
     *
     * @param delItems 删除的数据
     * @param building true 为房间id, false 为商品id
     * @return JSONArray
     */
    private JSONArray buildIdArray(List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> delItems, boolean building) {
        // Splits rows by roomId: with building true it collects non-zero room ids, with building
        // false it collects goods ids of rows whose roomId is 0. An empty input gives an empty
        // array.
        JSONArray ids = new JSONArray();
        if (delItems.size() > 0) {
            for (GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods item : delItems) {
                //房间
                if (building && item.getRoomId() != 0) {
                    ids.put(item.getRoomId());
                }
                //商品
                if (!building && item.getRoomId() == 0) {
                    ids.put(item.getGoodsId());
                }
            }
        }
        return ids;
    }


    /**
     * 构造分类Id数组
     *
     * @param categoryItems 分类
     * @return JSONArray
     */
    private JSONArray buildCategoryIds(List<ClassifyModel.ClassifyItem2> categoryItems) {
        // Copies each category's id into a JSON array in list order; an empty list gives an empty
        // array.
        JSONArray ids = new JSONArray();
        //构建分类数组
        if (categoryItems.size() > 0) {
            for (ClassifyModel.ClassifyItem2 item : categoryItems) {
                ids.put(item.getId());
            }
        }
        return ids;
    }

    /**
     * 构造排序方式对象
     *
     * @return JSONObject
     */
    private JSONObject buildSortParams() {
        // The click handlers never set both flags, so the object holds at most one key; a first
        // price tap gives {"price":"desc"}.
        JSONObject sortObj = new JSONObject();
        try {
            //按照价格排序
            if (sortbyPrice) {
                sortObj.put("price", orderbyPrice ? "asc" : "desc");
            }
            //按照最新时间排序
            if (sortbyTime) {
                sortObj.put("time", "desc");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sortObj;
    }


    /**
     * 获取收藏列表
     */
    private void loadCollects() {

        MyRequestModel model = new MyRequestModel();

        model.put("page", page);
        model.put("pageSize", pageSize);

        //构造排序方式对象
        if (sortbyTime || sortbyPrice) {
            // sort is left out of the body when neither flag is set, as after a category tap or on
            // the first load.
            JSONObject obj = buildSortParams();
            model.put("sort", obj);
        }

        //构建分类数组
        if (selectCategorys != null && selectCategorys.size() > 0) {
            // types is sent only when a category is chosen, as a one-element id array.
            JSONArray categoryIds = buildCategoryIds(selectCategorys);
            model.put("types", categoryIds);
        }

        String userId = UserSessionUtil.getUserInfo()!=null?UserSessionUtil.getUserInfo().getUid():"";
        model.put("userId", userId);
        OkhttpUtil.post("/userCenter/member/v1/collect/list", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String responseJson) {
                super.onSuccess(responseJson);

                LogUtil.e("收藏列表数据:" + responseJson);

                GoodsCollectionResponse collectionResponse = JsonUtil.json2Object(responseJson, GoodsCollectionResponse.class);
                if (collectionResponse == null) {
                    // A parse failure still ends the refresh or load-more indicator, passing the
                    // current row count.
                    lrcyc_product_list.refreshComplete(mData.size());
                    return;
                }

                if (collectionResponse.getCode() == 10000) {
                    // pageCount is refreshed on every successful response so that onLoadMore knows
                    // when to stop.
                    pageCount = collectionResponse.getData().getPageCount();
                    int currentSize = mData.size();
                    List<GoodsCollectionResponse.GoodsCollectionPage.CollectedGoods> cards = collectionResponse.getData().getList();

                    // Page 1 replaces the whole list and drops selections; later pages append and
                    // notify only the new range, so 20 existing rows plus 20 new ones inserts at
                    // positions 20 to 39.
                    if (page == 1) {
                        selectItems.clear();
                        mData.clear();
                        mData.addAll(cards);
                        adapter.notifyDataSetChanged();
                    } else {
                        mData.addAll(cards);
                        adapter.notifyItemRangeInserted(currentSize, cards.size());
                    }


                    // The empty view follows the whole list, not the last page, so an empty later
                    // page keeps it hidden.
                    if (mData.size() == 0) {
                        ll_empty.setVisibility(View.VISIBLE);
                    } else {
                        ll_empty.setVisibility(View.GONE);
                    }

                } else if (collectionResponse.getCode() == 60004 || collectionResponse.getCode() == 60005) {
                    // After this redirect or the toast below, control still reaches
                    // refreshComplete, so the list never stays in its loading state.
                    LoginActivity.actionStart(CollectActivity.this, REQUEST_CODE_LOGIN, 1);
                } else {
                    ToastUtil.showToast(CollectActivity.this, collectionResponse.getMsg());
                }

                //结束刷新状态
                lrcyc_product_list.refreshComplete(mData.size());
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Undoes the increment made by onLoadMore so that a retry asks for the same page;
                // page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                lrcyc_product_list.refreshComplete(mData.size());
            }
        });

    }
}
