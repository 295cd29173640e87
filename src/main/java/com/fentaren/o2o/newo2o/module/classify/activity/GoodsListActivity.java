/*
 * Shows a two-column product grid that either lists one category (intent "type" 0, category id
 * from "goods_list") or runs a keyword search (any other type, keyword from "search_key"). Every
 * reload goes through productList.refresh() into onRefresh, which resets pageIndex to 1, clears
 * the items and requests page 1. onLoadMore then asks for pageIndex, and pageIndex only moves on
 * when a non-empty page comes back. Both paths build the request from the same shared state:
 * sortType for price order, generalMode for the own/general switch, and the select flags on the
 * brand and attribute beans. The filter popups flip those flags directly, record each flip in
 * selectedPositions, and either keep them on confirm (which refreshes) or flip them back in
 * onDismiss.
 */
package com.fentaren.o2o.newo2o.module.classify.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnNetWorkErrorListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.classify.adapter.PopOptionAdapter;
import com.fentaren.o2o.newo2o.module.classify.adapter.ProductAdapter;
import com.fentaren.o2o.newo2o.module.classify.bean.AttributeModel;
import com.fentaren.o2o.newo2o.module.classify.bean.BrandResponse;
import com.fentaren.o2o.newo2o.module.classify.bean.PopSelectable;
import com.fentaren.o2o.newo2o.module.classify.bean.ProductListModel2;
import com.fentaren.o2o.newo2o.module.classify.bean.SecondClassifyModel;
import com.fentaren.o2o.newo2o.module.classify.popup.ClassifyPopup;
import com.fentaren.o2o.newo2o.module.home.activity.MessageActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.SearchActivity;
import com.fentaren.o2o.newo2o.module.home.bean.HistoryBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.utils.AppDataRequest;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表界面
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, OnItemClickListener, OnLoadMoreListener, OnNetWorkErrorListener, OnRefreshListener, LRecyclerView.LScrollListener {

    /**
     * Read once from the intent and sent as goodsTypeId in the goods, brand and attribute
     * requests.
     */
    private int goodsTypeId;// 商品分类id

    private double priceRatio;

    /**
     * Mirrors the adapter's rows in the same order, because the item click handler uses the
     * clicked position to index this list. It is null until the first non-empty page arrives, and
     * onRefresh clears it together with the adapter.
     */
    private List<ProductBean> goodsList;
    private ProductListModel2 response;
    private LRecyclerViewAdapter wrapperAdapter;

    /**
     * Next page to request. onRefresh resets it to 1 and only appendGoods advances it, so a failed
     * or empty page is asked for again with the same number.
     */
    private int pageIndex = 1;
    /**
     * 0 selects the category request; any other value selects the keyword search.
     */
    private int listType = 0;
    /**
     * 0 is the default order, 1 is set by the first price tap (up arrow) and 2 by the next one
     * (down arrow). The category request maps 0 to -1 so no priceOrder is sent, while the search
     * omits priceOrder when it sees 0.
     */
    private int sortType = 0;
    private String searchKeyword;//搜索关键字
    /**
     * Previous distanceY from onScrolled, compared with the new one to tell the scroll direction.
     */
    private int lastScrollY;

    /**
     * Set only when the brand response has a non-null list. Until then the brand popup will not
     * open and each refresh asks for the brands again.
     */
    private boolean brandLoaded = false;
    /**
     * Set on any successful attribute response, even an empty one. An empty result hides the
     * classify selector instead.
     */
    private boolean attributeLoaded = false;
    // 默认显示普通商品列表
    private boolean generalMode = true;

    @ViewInject(id = R.id.lrcyc_product_list)
    private LRecyclerView productList;// 产品列表

    @ViewInject(id = R.id.goods_list_title)
    private LinearLayout titleLayout;// 标题

    /**
     * Anchor below which every popup drops down. It is also faded slightly while the back-to-top
     * button shows.
     */
    @ViewInject(id = R.id.ll_select)
    private LinearLayout selectLayout;

    // 选择器
    @ViewInject(id = R.id.ll_general)
    private LinearLayout generalLayout;
    @ViewInject(id = R.id.ll_brand)
    private LinearLayout brandLayout;
    @ViewInject(id = R.id.ll_classify)
    private LinearLayout classifyLayout;
    @ViewInject(id = R.id.rl_price)
    private RelativeLayout priceLayout;

    // 选择器文本
    @ViewInject(id = R.id.tv_general)
    private TextView generalText;
    @ViewInject(id = R.id.tv_brand)
    private TextView brandText;
    @ViewInject(id = R.id.tv_classify)
    private TextView classifyText;
    @ViewInject(id = R.id.tv_price)
    private TextView priceText;

    @ViewInject(id = R.id.iv_general_down)
    private ImageView generalArrow;
    @ViewInject(id = R.id.iv_brand_down)
    private ImageView brandArrow;
    @ViewInject(id = R.id.iv_classify_down)
    private ImageView classifyArrow;
    /**
     * upArrow and downArrow together show the price sort direction; the highlight methods switch
     * their icons.
     */
    @ViewInject(id = R.id.iv_up)
    private ImageView upArrow;
    @ViewInject(id = R.id.iv_down)
    private ImageView downArrow;

    /**
     * Shown instead of the list when page 1 comes back empty; noNetworkLayout plays the same role
     * when page 1 fails for lack of network.
     */
    @ViewInject(id = R.id.rl_noresult)
    private RelativeLayout noResultLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetworkLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    /**
     * Hidden until onScrolled sees the scroll distance growing.
     */
    @ViewInject(id = R.id.ib_to_top)
    private ImageButton backToTopButton;

    private ProductAdapter productAdapter;

    private SecondClassifyModel.ClassifyThridBean thirdClassify;

    /**
     * The isSelect flag on each brand bean is the brand filter state itself; getBrandSelect reads
     * these flags when a request is built.
     */
    private List<BrandResponse.BrandListData.Brand> brandList;// 品牌列表
    /**
     * Only the first attribute is used: its name labels the selector and its values are the filter
     * options.
     */
    private List<AttributeModel.Attribute> attributeList;// 分类属性值列表

    /**
     * Holds the most recently created popup; each of the three popups builds a new instance and
     * stores it here.
     */
    private ClassifyPopup filterPopup;// 通用popupWindow
    /**
     * The bean list that the open filter popup edits. onItemClick and onDismiss index into it by
     * position.
     */
    private List<? extends PopSelectable> filterItems;//显示在popupWindow上的属性列表
    private PopOptionAdapter filterAdapter;
    /**
     * Positions toggled since the popup opened, each stored as key and value. A second tap on the
     * same position removes it, since two flips cancel out.
     */
    private Map<Integer, Integer> selectedPositions;//已选择item
    /**
     * Set by confirmFilter just before dismiss so that onDismiss keeps the new selections;
     * onDismiss clears it again afterwards.
     */
    private boolean filterConfirmed;//popupWindow上选择确认

    private TextView messageText;
    /**
     * Its count is set in setupViews and again whenever a HAS_UNREAD_MESSAGE event arrives.
     */
    private MyBadgeView messageBadge;

    /*选中文字标红色，选中箭头由默认图片变为选中图片*/
    private void highlightGeneralSort() {
        // Marks the default order as active and returns both price arrows to their unselected
        // icons.
        generalText.setTextColor(getResources().getColor(R.color.classify_select_red));
        generalArrow.setImageResource(R.mipmap.fenlei_xiala_selected_icon);
        priceText.setTextColor(getResources().getColor(R.color.product_title_text_color));
        upArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon_up);
        downArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon);
    }

    /*选中文字标红色，找到选中箭头向上图片*/
    private void highlightPriceUp() {
        generalText.setTextColor(getResources().getColor(R.color.product_title_text_color));
        generalArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon);
        priceText.setTextColor(getResources().getColor(R.color.classify_select_red));
        upArrow.setImageResource(R.mipmap.fenlei_xiala_selected_icon_up);
        downArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon);
    }

    /*选中文字标红色，找到选中箭头向下图片*/
    public void priceDownSelect() {
        generalText.setTextColor(getResources().getColor(R.color.product_title_text_color));
        generalArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon);
        priceText.setTextColor(getResources().getColor(R.color.classify_select_red));
        upArrow.setImageResource(R.mipmap.fenlei_xiala_default_icon_up);
        downArrow.setImageResource(R.mipmap.fenlei_xiala_selected_icon);
    }

    /*选中其他两个文字标红，箭头变为选中图片*/
    public void otherSelect(boolean hasSelectedBrand, boolean hasSelectedAttribute) {
        // Each selector shows as active only while its filter has at least one selected value;
        // confirmFilter computes both flags from the current selection strings.
        brandText.setTextColor(hasSelectedBrand ? getResources().getColor(R.color.classify_select_red) : getResources().getColor(R.color.product_title_text_color));
        brandArrow.setImageResource(hasSelectedBrand ? R.mipmap.fenlei_xiala_selected_icon_up : R.mipmap.fenlei_xiala_default_icon);
        classifyText.setTextColor(hasSelectedAttribute ? getResources().getColor(R.color.classify_select_red) : getResources().getColor(R.color.product_title_text_color));
        classifyArrow.setImageResource(hasSelectedAttribute ? R.mipmap.fenlei_xiala_selected_icon_up : R.mipmap.fenlei_xiala_default_icon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    protected void initData() {
        // The extras must be read first: setupViews checks listType, and the first refresh it
        // starts needs the category id or the keyword.
        readIntentExtras();
        setupViews();
    }

    /*判断从哪个页面跳转过来*/
    private void readIntentExtras() {
        // A missing "type" extra counts as 0, so the category path is the default.
        listType = getIntent().getIntExtra("type", 0);
        if (listType == 0) {
            goodsTypeId = getIntent().getIntExtra("goods_list", 0);
        } else {
            searchKeyword = getIntent().getStringExtra("search_key");
        }
    }

    /*设置商品列表及筛选项*/
    private void setupViews() {
        // In search mode the brand and classify selectors are hidden, because searchGoods sends no
        // brand or attribute parameters.
        if (listType == 1) {
            brandLayout.setVisibility(View.GONE);
            classifyLayout.setVisibility(View.GONE);
        }

        backToTopButton.setVisibility(View.GONE);
        backToTopButton.setOnClickListener(this);

        brandLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        generalLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);

        reloadButton.setOnClickListener(this);

        ((RelativeLayout) titleLayout.findViewById(R.id.rl_search)).setOnClickListener(this);
        ((ImageButton) titleLayout.findViewById(R.id.ib_back)).setOnClickListener(this);

        messageText = (TextView) titleLayout.findViewById(R.id.iv_main_message);
        messageText.setOnClickListener(this);

        // The badge attaches to the message icon in the title bar.
        messageBadge = new MyBadgeView(this);
        messageBadge.setTargetView(messageText);
        messageBadge.setBadgeCount(App.pageIndex, 8);

        // Called last, because its refresh() starts the first load once every listener and view is
        // ready.
        setupProductList();
    }

    /*设置recyclerView,添加分割线，添加loadMore、onScroll、item点击*/
    private void setupProductList() {
        productAdapter = new ProductAdapter(this, goodsList);
        wrapperAdapter = new LRecyclerViewAdapter(productAdapter);
        // Two products per row.
        productList.setLayoutManager(new GridLayoutManager(this, 2));
        GridItemDecoration gridItemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontal(R.dimen.seperator_size_y6)
                .setVertical(R.dimen.seperator_size_x6)
                .setColorResource(R.color.home_frag_bg)
                .build();
        productList.addItemDecoration(gridItemDecoration);
        productList.setAdapter(wrapperAdapter);
        wrapperAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes goodsList, which stays in step with the adapter because
                // appendGoods and onRefresh always change both together.
                ProductBean productBean = goodsList.get(position);
                Intent intent = new Intent(GoodsListActivity.this, ProductDetailsActivity.class);
                intent.putExtra("goods_id", productBean.getId());
                startActivity(intent);
            }
        });
        productList.setOnLoadMoreListener(this);
        productList.setOnRefreshListener(this);
        productList.setLScrollListener(this);
        // Starts the initial load through the same refresh path used for every later reload.
        productList.refresh();
    }

    /**
     * 加载商品数据, 普通or自营
     */
    private void loadGoodsPage(final int typeId, final int page) {
        // Sends no price order (-1), no brand and no attribute filter, only the category, the page
        // and the own/general mode.
        requestGoodsList(typeId, page, -1, null, null, generalMode ? 0 : 1);
    }

    /**
     * 获取商品列表
     */
    private void requestGoodsList(final int typeId, final int page, int priceOrder, String brandId, String attributeValueId, int isOwn) {
        // Sorts the outcome into three cases: a non-empty page is appended, an empty page 1 shows
        // the no-result view, and an empty later page marks the end of the list.
        OkhttpUtil.ToastCallback toastCallback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("search。。。。。。goodsList" + result.toString());
                ProductListModel2 response = JsonUtil.json2Object(result, ProductListModel2.class);
                if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                    appendGoods(response.getData().getList());
                } else if (page == 1) {
                    productList.refreshComplete(0);
                    ViewUtils.showView(productList, false);
                    ViewUtils.showView(noResultLayout, true);
                } else {
                    productList.setNoMore(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // This branch matches only a failure whose message equals the network-unavailable
                // text; every other IOException falls to the branches below.
                if (e != null && e.getMessage() != null && e.getMessage().equals("网络不可用")) {
                    if (page == 1) {
                        productList.refreshComplete(0);
                        ViewUtils.showView(productList, false);
                        ViewUtils.showView(noNetworkLayout, true);
                    } else {
                        // pageIndex was not advanced, so the reload() callback of this listener
                        // asks for the same page again.
                        productList.setOnNetWorkErrorListener(GoodsListActivity.this);
                    }
                } else if (page == 1) {
                    // Any other failure on page 1 only stops the refresh indicator; the emptied
                    // list stays visible and no blank page is shown.
                    productList.refreshComplete(0);
                } else {
                    productList.setOnNetWorkErrorListener(GoodsListActivity.this);

                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        };
        // goodsTypeId and page are always sent; the rest only when they carry a filter. Example:
        // sortType 2, brands "3,7", no attribute, own mode gives goodsTypeId, page, priceOrder=2,
        // brandId="3,7" and isOwn=1. isOwn is left out in general mode.
        Map<String, Object> params = new HashMap<>();
        params.put("goodsTypeId", typeId);//商品分类id
        params.put("page", page);//页码
        // -1 is the "no price order" value passed when sortType is 0.
        if (priceOrder != -1) {
            params.put("priceOrder", priceOrder);
        }
        if (brandId != null && !brandId.equals("")) {
            params.put("brandId", brandId);
        }
        if (attributeValueId != null && !attributeValueId.equals("")) {
            params.put("attributeValueId", attributeValueId);
        }
        if (isOwn == 1) {
            params.put("isOwn", isOwn);
        }
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v2/list", params, toastCallback);
    }

    /** 加载属性 */
    private void loadAttributes(final int typeId) {
        OkhttpUtil.ToastCallback toastCallback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("search。。。。。。attr" + result.toString());
                AttributeModel response = JsonUtil.json2Object(result, AttributeModel.class);
                // Stored without a null check; updateAttributeName hides the selector when the
                // list is null or empty, so it cannot be tapped.
                attributeList = response.getData();
                attributeLoaded = true;
                updateAttributeName();
            }
        };

        Map<String, Object> param = new HashMap<>();
        param.put("goodsTypeId", typeId);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/typeAttr/v1/list", param, toastCallback);
    }

    /**
     * 没有数据时是否隐藏
     */
    private void updateAttributeName() {
        // An empty list or a null first entry hides the classify selector; otherwise the first
        // attribute's name becomes its label.
        if (attributeList == null || attributeList.size() <= 0 || attributeList.get(0) == null) {
            classifyLayout.setVisibility(View.GONE);
        } else {
            classifyText.setText(attributeList.get(0).getAttributeName());
        }
    }

    /** 加载品牌 */
    private void loadBrands(final int typeId) {
        OkhttpUtil.ToastCallback toastCallback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("search。。。。。。brand" + result.toString());
                BrandResponse response = JsonUtil.json2Object(result, BrandResponse.class);
                // If data or its list is missing, brandLoaded stays false, so the next refresh
                // asks again.
                if (response.getData() != null && response.getData().getList() != null) {
                    brandList = response.getData().getList();
                    brandLoaded = true;
                }
            }
        };

        Map<String, Object> param = new HashMap<>();
        param.put("goodsTypeId", typeId);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/brand/v1/list", param, toastCallback);
    }


    /**
     * 通过搜索加载数据
     */
    private void searchGoods(final String keyword, final int page, int priceOrder, int isOwn) {
        // Runs on every call, so refreshes, load-more pages and retries of the same search all
        // touch the history table.
        saveSearchHistory(keyword);
        OkhttpUtil.ToastCallback toastCallback = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("search。。。。。。" + result.toString());
                ProductListModel2 response = JsonUtil.json2Object(result, ProductListModel2.class);
                if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                    appendGoods(response.getData().getList());
                } else if (page == 1) {
                    productList.refreshComplete(0);
                    ViewUtils.showView(productList, false);
                    ViewUtils.showView(noResultLayout, true);
                } else {
                    productList.setNoMore(true);
                }
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                if (e != null && e.getMessage() != null && e.getMessage().equals("网络不可用")) {
                    if (page == 1) {
                        productList.refreshComplete(0);
                        ViewUtils.showView(productList, false);
                        ViewUtils.showView(noNetworkLayout, true);
                    } else {
                        // For search, a network loss on a later page ends paging instead of
                        // offering a retry. Other failures on page 1 just end the refresh.
                        productList.setNoMore(true);
                    }
                } else if (page == 1) {
                    productList.refreshComplete(0);
                }
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("keyword", keyword);
        // Because of this check, priceOrder is only sent as 1 or 2. Unlike the category request,
        // isOwn is always sent, as 0 or 1.
        if (priceOrder != 0) {
            params.put("priceOrder", priceOrder);
        }
        params.put("isOwn", isOwn);
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v2/searchList", params, toastCallback);
    }

    /**
     * 保存用户输入的搜索历史
     *
     * @param keyword
     */
    private void saveSearchHistory(String keyword) {
        try {
            // findAll may return null, which the check below handles by treating the history as
            // empty.
            List<HistoryBean> allHistories = DbManager.getDbUtils().findAll(HistoryBean.class);
            int position = -1;
            if (allHistories != null) {
                for (int i = 0; i < allHistories.size(); i++) {
                    //判断搜索历史里面是否存在搜索关键字
                    String strHistory = allHistories.get(i).getContent();
                    // Matches the whole entry, so only an identical keyword counts as the same
                    // search. Only the first match is deleted.
                    if (strHistory != null && strHistory.equals(keyword)) {
                        position = i;
                        break;
                    }
                }
            }
            //历史搜索存在将其删除
            if (position != -1) {
                // The matching row is deleted before a new row is saved, so repeating a search
                // leaves one entry for the keyword instead of adding another.
                DbManager.getDbUtils().delete(allHistories.get(position));
            }
            //将其存入到数据库中
            HistoryBean history = new HistoryBean(keyword);
            DbManager.getDbUtils().saveOrUpdate(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据填充值RecyclerView
     *
     * @param list
     */
    private void appendGoods(List<ProductBean> list) {
        // Only called with a non-empty page. Example: a refresh sets pageIndex to 1, page 1
        // arrives and pageIndex becomes 2, so the next load-more asks for page 2.
        pageIndex++;
        if (goodsList != null) {
            goodsList.addAll(list);
        } else {
            // Created lazily, because the list is still null when the adapter is first built.
            goodsList = new ArrayList<>();
            goodsList.addAll(list);
        }
        productAdapter.addAll(list);
        // Reports how many rows were added, which ends the refresh or load-more state of the list.
        productList.refreshComplete(list.size());
    }


    @Override
    public void onLoadMore() {
        // Builds the request from the current sort, filters and mode, exactly as onRefresh does,
        // so the pages of one list stay consistent.
        if (listType == 0) {
            requestGoodsList(goodsTypeId, pageIndex, (sortType == 0 ? -1 : sortType), getBrandSelect(), getAttrSelect(), generalMode ? 0 : 1);
        } else {
            searchGoods(searchKeyword, pageIndex, sortType, generalMode ? 0 : 1);
        }

    }

    //刷新的时候，清空数据，清空blankPage界面，添加数据
    @Override
    public void onRefresh() {
        // Restarts paging and hides whichever blank page is showing, so the new results have a
        // visible list to go into.
        pageIndex = 1;
        if (noNetworkLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(productList, true);
            ViewUtils.showView(noNetworkLayout, false);
        }
        if (noResultLayout.getVisibility() == View.VISIBLE) {
            ViewUtils.showView(productList, true);
            ViewUtils.showView(noResultLayout, false);
        }
        if (goodsList != null) {
            goodsList.clear();
        }
        productAdapter.clear();

        // The brand and attribute lists are fetched alongside the goods request, not before it. On
        // the first refresh both selection strings are therefore empty and page 1 is unfiltered.
        if (listType == 0) {
            // 加载品牌
            if (!brandLoaded) {
                loadBrands(goodsTypeId);
            }
            // 加载分类属性
            if (!attributeLoaded) {
                loadAttributes(goodsTypeId);
            }
            requestGoodsList(goodsTypeId, pageIndex, (sortType == 0 ? -1 : sortType), getBrandSelect(), getAttrSelect(), generalMode ? 0 : 1);
            LogUtil.e("request。。。。page=" + pageIndex + "/sortingType=" + sortType + "/brandString=" + getBrandSelect() + "/attrString=" + getAttrSelect());
        } else {
            searchGoods(searchKeyword, pageIndex, sortType, generalMode ? 0 : 1);
        }
    }

    /**
     * Joins the ids of the selected brands with commas. Example: brands with ids 3, 5 and 7, of
     * which 3 and 7 are selected, give "3,7". The result is "" when there is no list or nothing is
     * selected, and it is never null.
     */
    public String getBrandSelect() {
        StringBuilder builder = new StringBuilder();
        if (brandList == null || brandList.size() <= 0) {
            return builder.toString();
        }
        for (int i = 0; i < brandList.size(); i++) {
            if (brandList.get(i).isSelect()) {
                if (builder.toString().equals("")) {
                    builder.append(brandList.get(i).getId());
                } else {
                    builder.append("," + brandList.get(i).getId());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Works like getBrandSelect but reads only the values of the first attribute. It returns ""
     * when the attribute list or its value list is missing.
     */
    public String getAttrSelect() {
        StringBuilder builder = new StringBuilder();
        if (attributeList == null || attributeList.size() <= 0) {
            return builder.toString();
        }
        List<AttributeModel.Attribute.AttributeValue> values = attributeList.get(0).getAttrValueList();

        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).isSelect()) {
                    if (builder.toString().equals("")) {
                        builder.append(values.get(i).getId());
                    } else {
                        builder.append("," + values.get(i).getId());
                    }
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks for the unread state each time the screen starts; the badge is updated when the
        // HAS_UNREAD_MESSAGE event arrives in handleEventBus.
        AppDataRequest.requestHasUnreadNews();
    }

    /**
     * The option in the general popup; its text always names the mode the user would switch to.
     */
    private TextView ownModeText;

    @Override
    public void onClick(View v) {
        // This one listener serves both the main layout and the popup layouts (submit, reset,
        // dismiss area and the own/general option).
        switch (v.getId()) {
            case R.id.btn_submit:
                confirmFilter();
                break;

            case R.id.ib_back: finish(); break;

            case R.id.ib_to_top: scrollToTop(); break;

            case R.id.rl_search:
                startActivity(new Intent(this, SearchActivity.class));
                finish();
                break;

            case R.id.ll_general: showGeneralPopup(); break;

            case R.id.ll_brand:
                // Taps before the brand list has loaded are ignored.
                if (brandLoaded) {
                    showBrandPopup();
                }
                break;

            case R.id.ll_classify:
                // attributeLoaded can be true with an empty list, but updateAttributeName has
                // hidden this selector in that case, so showClassifyPopup always finds a first
                // attribute.
                if (attributeLoaded) {
                    showClassifyPopup();
                }
                break;

            case R.id.rl_price:
                togglePriceSort();
                break;

            //定位到消息页面
            case R.id.iv_main_message:
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(this, MessageActivity.class));
                } else {
                    LoginActivity.actionStart(this, 1);
                }
                break;

            case R.id.view_dismiss:
                dismissPopup();
                break;

            case R.id.btn_reset:
                resetPop();
                break;

            case R.id.btn_reload:
                // Restores the list and reloads from page 1 through the refresh path.
                ViewUtils.showView(productList, true);
                ViewUtils.showView(noNetworkLayout, false);
                productList.refresh();
                break;

            // Switches mode, relabels the main selector with the new mode, and resets the sort,
            // which also refreshes the list.
            case R.id.tv_own:
                dismissPopup();
                if (generalMode) {
                    generalMode = false;
                    generalText.setText(getString(R.string.own));
                    resetSortType();
                } else {
                    generalMode = true;
                    generalText.setText(getString(R.string.general));
                    resetSortType();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Offers only the opposite of the current mode. Like the filter popups, it registers
     * onDismiss; by then selectedPositions is empty, so nothing is reverted.
     */
    private void showGeneralPopup(){
        View view = LayoutInflater.from(this).inflate(R.layout.own_pop_layout, null,false);
        ownModeText = (TextView) view.findViewById(R.id.tv_own);
        if (generalMode) {
            ownModeText.setText(getString(R.string.own));
        } else {
            ownModeText.setText(getString(R.string.general));
        }
        ownModeText.setOnClickListener(this);
        view.findViewById(R.id.view_dismiss).setOnClickListener(this);
        filterPopup = new ClassifyPopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bg_color)));
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.showAsDropDown(selectLayout);
        filterPopup.setOnDismissListener(this);

    }
    /**
     * Besides jumping to the first row and hiding the button, it calls refreshComplete(0) on the
     * list.
     */
    private void scrollToTop(){
        productList.scrollToPosition(0);
        backToTopButton.setVisibility(View.GONE);
        productList.refreshComplete(0);
    }

    /**
     * Cycles the price order: 0 or 2 becomes 1 and 1 becomes 2. Example: from the default, taps
     * give 1, 2, 1. Every tap reloads from page 1.
     */
    private void togglePriceSort() {
        if (sortType == 0 || sortType == 2) {
            highlightPriceUp();
            sortType = 1;
        } else if (sortType == 1) {
            priceDownSelect();
            sortType = 2;
        }
        productList.refresh();
    }

    /**
     * 重置为默认排序，按照列表默认顺序显示
     */
    private void resetSortType() {
        // Back to the default order with the default highlight, then a reload from page 1.
        if (sortType != 0) {
            sortType = 0;
        }
        highlightGeneralSort();
        productList.refresh();
    }

    /**
     * 确定选择时，刷新页面，设置属性选择状态
     */
    private void confirmFilter() {
        // The flag must be set before dismiss(), because dismissing calls onDismiss, which would
        // otherwise undo the selections just confirmed.
        filterConfirmed = true;
        filterPopup.dismiss();
        // The recorded toggles are dropped since they are now accepted; the refresh reads the
        // select flags that remain.
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        productList.refresh();

        // Both strings are rebuilt here to decide which selectors to highlight; they are never
        // null, so only the emptiness test matters.
        otherSelect(getBrandSelect() != null && !getBrandSelect().equals(""), getAttrSelect() != null && !getAttrSelect().equals(""));
    }

    /**
     * 关闭pop
     */
    private void dismissPopup() {
        // Closes whichever popup was created last, and only if it is still showing.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }
    /**
     * 显示分类属性选择的pop
     */
    private void showClassifyPopup() {
        // The values of the first attribute become the options.
        showFilterPopup(attributeList.get(0).getAttrValueList());
    }

    /**
     * 显示品牌属性选择的pop
     */
    private void showBrandPopup() {
        showFilterPopup(brandList);
    }

    /**
     * 属性选择的pop弹窗
     */
    private void showFilterPopup(List<? extends PopSelectable> filterList) {
        // The popup's adapter and filterItems both point at the same bean list, so each toggle
        // writes straight onto brandList or the attribute values, and selections carry over to
        // later popups.
        View layout = LayoutInflater.from(this).inflate(R.layout.goods_list_pop_layout, null, false);
        LRecyclerView filterRecyclerView = (LRecyclerView) layout.findViewById(R.id.lrcyc_popup);
        Button submitButton = (Button) layout.findViewById(R.id.btn_submit);
        Button resetButton = (Button) layout.findViewById(R.id.btn_reset);
        submitButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        filterAdapter = new PopOptionAdapter(this, filterList);
        filterItems = filterList;
        filterRecyclerView.requestFocus();
        filterRecyclerView.setHasFixedSize(true);
        // The grid of options does not scroll vertically on its own.
        filterRecyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        filterRecyclerView.setFocusable(true);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(filterAdapter);
        CommonFooter commonFooter = new CommonFooter(this, R.layout.recyclerview_empty_footer);
        adapter.addFooterView(commonFooter);
        // Item clicks go to this activity's onItemClick, which flips the bean at the clicked
        // position.
        adapter.setOnItemClickListener(this);
        filterRecyclerView.setAdapter(adapter);
        layout.findViewById(R.id.view_dismiss).setOnClickListener(this);

        filterPopup = new ClassifyPopup(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pop_bg_color)));
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.showAsDropDown(selectLayout);
        filterPopup.setOnDismissListener(this);
    }

    /**
     * 选择项目
     */
    @Override
    public void onItemClick(View view, int position) {
        // Created on first use and reused for later popups; it is cleared whenever a popup closes.
        if (selectedPositions == null) {
            selectedPositions = new HashMap<>();
        }
        // Example: tapping item 2 stores 2 and selects it, and tapping it again removes 2 and
        // deselects it, leaving nothing to revert.
        if (selectedPositions.containsKey(position)) {
            selectedPositions.remove(position);
        } else {
            selectedPositions.put(position, position);
        }
        filterItems.get(position).setSelect(!filterItems.get(position).isSelect());
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * 重置属性选项
     */
    public void resetPop() {
        // Clears every flag in the open list along with the undo record. A later dismiss without
        // confirming therefore leaves the items cleared, while the goods list is only reloaded on
        // confirm.
        if (filterItems != null) {
            for (int i = 0; i < filterItems.size(); i++) {
                filterItems.get(i).setSelect(false);
                filterAdapter.notifyDataSetChanged();
            }
            if (selectedPositions != null) {
                selectedPositions.clear();
            }
        }
    }
    /**
     * 弹窗关闭时，未确认则还原本次的选择
     */
    @Override
    public void onDismiss() {
        // Flipping each recorded position once more restores the state from before the popup
        // opened. Example: item 1 was selected, and the user deselects 1 and selects 4. The map
        // holds 1 and 4, and dismissing selects 1 again and clears 4.
        if (!filterConfirmed) {
            if (selectedPositions != null) {
                for (int key : selectedPositions.keySet()) {
                    filterItems.get(selectedPositions.get(key)).setSelect(!filterItems.get(selectedPositions.get(key)).isSelect());
                }
                selectedPositions.clear();
                filterAdapter.notifyDataSetChanged();
            }
        }
        // Reset after every dismiss so that the next popup starts unconfirmed.
        filterConfirmed = false;
    }

    @Override
    public void onDisConnect() {
        super.onDisConnect();
    }

    @Override
    public void reload() {
        // Re-requests the page that failed; pageIndex still points at it because failures never
        // advance it.
        if (listType == 0) {
            requestGoodsList(goodsTypeId, pageIndex, (sortType == 0 ? -1 : sortType), getBrandSelect(), getAttrSelect(), generalMode ? 0 : 1);
        } else {
            searchGoods(searchKeyword, pageIndex, sortType, generalMode ? 0 : 1);
        }
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        // Only the unread-message event is handled here; the badge count is set again from
        // App.pageIndex.
        switch (EnumEventTag.valueOf(message.getTagInt())) {
            case HAS_UNREAD_MESSAGE:
                messageBadge.setBadgeCount(App.pageIndex, 8);
                break;
        }
    }

    @Override
    public void onScrollUp() {

    }

    @Override
    public void onScrollDown() {

    }

    @Override
    public void onScrolled(int distanceX, int distanceY) {
        // A growing distanceY shows the back-to-top button and fades the selector bar, while a
        // shrinking one hides and restores them. Example: 300 then 420 shows the button, then 380
        // hides it. Visibility is only changed when it differs from the target state.
        if (lastScrollY > distanceY && backToTopButton.getVisibility() != View.GONE) {
            backToTopButton.setVisibility(View.GONE);
            selectLayout.setAlpha(1f);
        } else if (lastScrollY < distanceY && backToTopButton.getVisibility() != View.VISIBLE) {
            backToTopButton.setVisibility(View.VISIBLE);
            selectLayout.setAlpha(0.9f);
        }
        lastScrollY = distanceY;
    }

    @Override
    public void onScrollStateChanged(int state) {

    }
}
