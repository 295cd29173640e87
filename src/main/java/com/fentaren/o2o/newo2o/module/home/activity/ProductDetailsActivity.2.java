package com.fentaren.o2o.newo2o.module.home.activity;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.db.DbManager;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener,
        OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {

    @ViewInject(id = R.id.iv_back)
    private ImageView imageView_back;

    @ViewInject(id = R.id.btn_go_home)

    private Button goHomeButton;
    @ViewInject(id = R.id.btn_overdue)

    private Button overdueButton;
    @ViewInject(id = R.id.btn_flash_sale)

    private Button flashSaleButton;
    @ViewInject(id = R.id.countdown)

    private CountdownView countdownView;

    @ViewInject(id = R.id.rl_promise)
    private RelativeLayout promiseLayout;
    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;
    @ViewInject(id = R.id.rl_promotion)
    private RelativeLayout promotionLayout;
    @ViewInject(id = R.id.rl_distribution)
    private RelativeLayout distributionLayout;
    @ViewInject(id = R.id.tv_jifen)
    private TextView jifenText;
    @ViewInject(id = R.id.tv_hjifen)
    private TextView hPointsText;
    @ViewInject(id = R.id.tv_stock)
    private TextView stockView;
    @ViewInject(id = R.id.tv_min_num)
    private TextView minNumText;
    @ViewInject(id = R.id.tv_min_num_hint)
    private TextView minNumHintText;
    @ViewInject(id = R.id.ll_cb)
    private RadioGroup checkGroup;
    @ViewInject(id = R.id.cb_product)
    private RadioButton productTab;
    @ViewInject(id = R.id.cb_description)
    private RadioButton descriptionTab;
    @ViewInject(id = R.id.cb_comments)
    private RadioButton commentsTab;
    @ViewInject(id = R.id.fl_comments_container)
    private LinearLayout commentsContainer;
    @ViewInject(id = R.id.rl_to_collect)
    private RelativeLayout collectLayout;
    @ViewInject(id = R.id.fl_shoucang)
    private RelativeLayout collectFrame;
    @ViewInject(id = R.id.btn_to_buy_now)
    private Button buyNowButton;
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout recommendLayout;
    @ViewInject(id = R.id.cb_recommand)
    private RadioButton recommendTab;
    @ViewInject(id = R.id.ib_to_top)
    private ImageButton toTopButton;
    @ViewInject(id = R.id.ll_btn_to_buy)
    private LinearLayout buyButtonLayout;
    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTipsText;
    private MyBadgeView cartBadge;
    private boolean hasMore;
    @ViewInject(id = R.id.product_details_title_frame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.ib_share)
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    private ImageButton backButton;
    private TextView titleText;
    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;
    @ViewInject(id = R.id.rl_property)
    private RelativeLayout propertyLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.btn_add_shopcart)
    private Button addCartButton;
    @ViewInject(id = R.id.btn_no_stock)
    private Button noStockButton;
    @ViewInject(id = R.id.rl_to_shopcart)
    private RelativeLayout toCartLayout;
    @ViewInject(id = R.id.tv_to_shopcart)
    private ImageView toShopcartImage;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;
    @ViewInject(id = R.id.btn_to_buy)
    private Button buyButton;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;
    private boolean vipFlag;
    private WuFuWebView webView;
    private int productId;
    ShareDialog customDialog;
    private boolean allowNonLive;
    private boolean isAutoScroll = true;
    private int isDelivery;

    /**
     * Connects the tab bar and the scroll position both ways: scrolling checks the matching tab,
     * and checking a tab scrolls to its section. isAutoScroll and the scroll view's stopped flag
     * keep the two from triggering each other.
     */
    private void setupListeners() {
        imageView_back.setOnClickListener(this);
        goHomeButton.setOnClickListener(this);
        overdueButton.setOnClickListener(this);
        flashSaleButton.setOnClickListener(this);
        if (countdownView != null) {
            countdownView.setOnTimeOverListener(this);
        }
        buyButton.setOnClickListener(this);
        toCartLayout.setOnClickListener(this);
        // The title bar views are looked up inside titleFrame, so they must be children of that
        // layout.
        titleText = (TextView) titleFrame.findViewById(R.id.tv_title);
        propertyLayout.setOnClickListener(this);
        backButton = (ImageButton) titleFrame.findViewById(R.id.ib_back);
        favoriteButton = (ImageButton) titleFrame.findViewById(R.id.ib_options);
        cartBadge = new MyBadgeView(this);
        cartBadge.setBadgeMargin(0, (int) getResources().getDimension(R.dimen.y4), (int) getResources().getDimension(R.dimen.x15), 0);
        cartBadge.setTargetView(toShopcartImage);
        cartBadge.setBadgeCount(App.retryCount, 8);
        backButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        collectFrame.setOnClickListener(this);
        noStockButton.setOnClickListener(this);
        productViewPager.setFocusable(true);
        productViewPager.setFocusableInTouchMode(true);
        productViewPager.requestFocus();
        promiseLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        distributionLayout.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
        // Scroll tracking starts enabled so the tabs follow the user's first scroll.
        scrollView.setScrollStoped(true);
        scrollView.setOnScrollChangeListener(this);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A tab click clears this flag before scrolling, so the programmatic scroll does
                // not check other tabs while it is still moving.
                if (!scrollView.scrollStopped) {
                    return;
                }
                Rect rect = new Rect();
                scrollView.getHitRect(rect);
                int[] wPosition = {0, 0};
                int[] wvPosition = {0, 0};
                int[] wRecommandPosition = {0, 0};

                commentsContainer.getLocationOnScreen(wPosition);
                recommendLayout.getLocationOnScreen(wRecommandPosition);
                if (webView != null) {
                    webView.getLocationOnScreen(wvPosition);
                } else {
                    containerLayout.getLocationOnScreen(wvPosition);
                }

                // Sections are tested from the bottom of the page up: comments, then description,
                // then recommend, then the product tab as the fallback. A section wins once it is
                // visible and its top on screen is above half_full_screen.
                if (commentsContainer.getLocalVisibleRect(rect)) {
                    if (wPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {//评论可见
                        // The tab is checked only when it changes, so the listener is not called
                        // on every scroll pixel. isAutoScroll is set false first so the
                        // checked-change listener updates the tab without scrolling back to the
                        // section.
                        if (checkGroup.getCheckedRadioButtonId() != R.id.cb_comments) {
                            isAutoScroll = false;
                            commentsTab.setChecked(true);
                            setTabStyles(false, false, true, false);
                            LogUtil.e("。。。。。评论可见，mIsClick=" + isAutoScroll + "cb_comments.setChecked(true);");
                        }
                    } else {
                        syncTabWithScroll(rect, wvPosition, wRecommandPosition);
                    }
                } else {
                    syncTabWithScroll(rect, wvPosition, wRecommandPosition);
                }
            }
        });
        checkGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // -1 arrives when the group's check is cleared, and there is no section to scroll
                // to then.
                if (checkedId != -1) {
                    // This is false only when the check came from scroll sync, where the user is
                    // already at that section.
                    if (isAutoScroll) {
                        scrollView.setScrollStoped(false);
                        switch (checkedId) {
                            case R.id.cb_product:
                                scrollToTop();
                                LogUtil.e("。。。。。toProduct();");
                                break;
                            case R.id.cb_recommand:
                                scrollToProduct();
                                LogUtil.e("。。。。。toRecommand();");
                                break;
                            case R.id.cb_description:
                                scrollToDescription();
                                LogUtil.e("。。。。。toDescription();");
                                break;
                            case R.id.cb_comments:
                                scrollToComments();
                                LogUtil.e("。。。。。toComments();");
                                break;
                        }
                    }

                }
                // Reset after every change so the next tap by the user scrolls again.
                isAutoScroll = true;
            }
        });
    }

    /**
     * This is the second step of the scroll sync. It checks the description area, using the web
     * view's position once it exists and the container's position otherwise. If that does not
     * qualify, it falls through to syncRecommendTab.
     */
    private void syncTabWithScroll(Rect rect, int[] wvPosition, int[] wRecommandPosition) {
        if (webView == null ? commentsContainer.getLocalVisibleRect(rect) : webView.getLocalVisibleRect(rect))
        {//描述可见
            if (wvPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_description)
                {
                    isAutoScroll = false;
                    descriptionTab.setChecked(true);
                    setTabStyles(false, true, false, false);
                    LogUtil.e("。。。。。描述可见，mIsClick=" + isAutoScroll + "cb_description.setChecked(true);");
                }
            } else {
                syncRecommendTab(rect, wRecommandPosition);
            }
        } else {
            syncRecommendTab(rect, wRecommandPosition);
        }
    }

    /**
     * This is the last step of the scroll sync. It picks the recommend tab once that section's top
     * has passed the threshold, and otherwise the product tab, the default whenever no lower
     * section qualifies.
     */
    private void syncRecommendTab(Rect rect, int[] wRecommandPosition) {
        if (recommendLayout.getLocalVisibleRect(rect)) {//推荐可见
            if (wRecommandPosition[1] < getResources().getDimension(R.dimen.half_full_screen)) {
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_recommand) {
                    isAutoScroll = false;
                    recommendTab.setChecked(true);
                    setTabStyles(false, false, false, true);
                    LogUtil.e("。。。。。推荐可见，mIsClick=" + isAutoScroll + "cb_recommand.setChecked(true);");
                }
            } else {
                if (checkGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                    isAutoScroll = false;
                    productTab.setChecked(true);
                    setTabStyles(true, false, false, false);
                    LogUtil.e("。。。。。商品可见，mIsClick=" + isAutoScroll + "cb_product.setChecked(true);");
                }
            }
        } else {
            if (checkGroup.getCheckedRadioButtonId() != R.id.cb_product) {
                isAutoScroll = false;
                productTab.setChecked(true);
                setTabStyles(true, false, false, false);
                LogUtil.e("。。。。。商品可见，mIsClick=" + isAutoScroll + "cb_product.setChecked(true);");
            }
        }
    }

    /**
     * 测量View的高度
     */
    public int getMeasureHeight(View view) {
        // UNSPECIFIED with size 0 lets the view take its full natural height with no parent limit,
        // so the result can be taller than the screen.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // measure() runs on the spot. The result is the content height, not the current on-screen
        // height.
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * 获取商品详情
     *
     * @param goodsId 商品ID
     */
    private void loadDetails(int goodsId) {
        OkhttpUtil.OkhttpCallback okhttpCallback = new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                // The scroll content stays hidden until a valid response arrives. onFinish only
                // removes the loading view.
                ViewUtils.showView(loadingLayout, true);
                setScrollViewVisible(false);
            }

            @Override
            public void onFinish() {
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onFail(IOException e) {
                // Only the "no_network" message selects the no-network view. Every other failure
                // shows the empty-result view.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    setNoNetVisible(true);
                    setScrollViewVisible(false);
                } else {
                    ViewUtils.showView(noResultLayout, true);
                    setScrollViewVisible(false);
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.e(response.toString());
                // The product is shown only when the code is 10000, there is at least one sku, and
                // isOnlive is "1" or allowNonLive is set. Anything else shows the empty-result
                // view.
                productDetails = JsonUtil.json2Object(response, ProductDetailsModel.class);
                //data不为空
                if (productDetails.getCode() == 10000 &&
                        productDetails.getData() != null &&
                        productDetails.getData().getSku() != null &&
                        productDetails.getData().getSku().size() > 0 &&
                        (productDetails.getData().getIsOnlive().equals("1") || (!productDetails.getData().getIsOnlive().equals("1") && allowNonLive)))
                {
                    isDelivery = productDetails.getData().getIsDelivery();
                    // virtualType "2" hides all price, coupon and flash-sale UI and leaves only
                    // the buy button. priceHidden is only ever set to true here.
                    if (!TextUtils.isEmpty(productDetails.getData().getVirtualType()) && productDetails.getData().getVirtualType().equals("2")) {
                        priceHidden = true;
                    }
                    if (priceHidden) {
                        flashSalePriceLayout.setVisibility(View.GONE);
                        flashSaleButton.setVisibility(View.GONE);
                        couponLayout.setVisibility(View.GONE);
                        priceLayout.setVisibility(View.GONE);
                        discountLayout.setVisibility(View.GONE);
                        buyButtonLayout.setVisibility(View.VISIBLE);
                        shopcartLayout.setVisibility(View.GONE);
                    } else {
                        // When there is a sale, the flash-sale price replaces the normal price and
                        // the coupons.
                        if (productDetails.getData().getSale() != null) {
                            couponLayout.setVisibility(View.GONE);
                            flashSalePriceLayout.setVisibility(View.VISIBLE);
                            flashSaleButton.setVisibility(View.VISIBLE);
                            priceLayout.setVisibility(View.GONE);
                            discountLayout.setVisibility(View.GONE);
                        } else {
                            flashSalePriceLayout.setVisibility(View.GONE);
                            flashSaleButton.setVisibility(View.GONE);
                            priceLayout.setVisibility(View.VISIBLE);
                            discountLayout.setVisibility(View.VISIBLE);
                            // isHealth 1 allows direct purchase only, shows the hPoints text and
                            // shows no coupons.
                            if (productDetails.getData().getIsHealth() == 1) {
                                buyButtonLayout.setVisibility(View.VISIBLE);
                                shopcartLayout.setVisibility(View.GONE);
                                priceIconText2.setVisibility(View.GONE);
                                hPointsText.setVisibility(View.VISIBLE);
                                couponLayout.setVisibility(View.GONE);
                            } else {
                                couponLayout.setVisibility(View.VISIBLE);
                                // isDelivery 0 sends the user through the cart. Any other value
                                // shows the direct buy button instead.
                                buyButtonLayout.setVisibility(isDelivery == 0 ? View.GONE : View.VISIBLE);
                                shopcartLayout.setVisibility(isDelivery == 0 ? View.VISIBLE : View.GONE);
                                if (productDetails.getData().getFirstGoodsTypeId() == 405) {
                                    hasMore = true;
                                    priceIconText2.setVisibility(View.GONE);
                                    jifenText.setVisibility(View.VISIBLE);
                                }
                            }
                            // This runs after the branches above, so a VIP discount on the first
                            // sku overrides the points text they chose.
                            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                                priceIconText2.setVisibility(View.VISIBLE);
                                hPointsText.setVisibility(View.GONE);
                                jifenText.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The overdue button marks an off-shelf product ("0") opened with
                    // allowNonLive.
                    if (productDetails.getData().getIsOnlive().equals("0") && allowNonLive) {
                        overdueButton.setVisibility(View.VISIBLE);
                    } else {
                        overdueButton.setVisibility(View.GONE);
                    }
                    ProductBean data = productDetails.getData();
                    try {
                        // keep at most 20 cached products, dropping the oldest one
                        if (DbManager.getDbUtils().count(ProductBean.class) == 20L) {
                            // The oldest row is deleted before the save, so the count stays at 20:
                            // 20 rows, delete the oldest, save, 20 rows. The check is an exact
                            // match, so the trim runs only when the table holds exactly 20 rows.
                            DbManager.getDbUtils().execNonQuery("delete from " +
                                    TableUtils.getTableName(ProductBean.class) +
                                    " where id = " + "(select id from " + TableUtils.getTableName(ProductBean.class) + " order by dbTimeStamp asc limit 1)");
                        }
                        // The stamp is set before the save, so this product counts as the newest
                        // and is the last one trimmed.
                        data.setDbTimeStamp(System.currentTimeMillis());
                        if (data.getSku() != null && data.getSku().get(0) != null) {
                            // The first sku's ratio is copied onto the product so the cached row
                            // carries it.
                            data.setIntegralUseHratio(data.getSku().get(0).getIntegralUseHratio());
                        }
                        DbManager.getDbUtils().saveOrUpdate(data);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    setScrollViewVisible(true);
                    if (productDetails.getData() != null) {
                        bindProductData(productDetails);
                        ProductBean productData = productDetails.getData();
                        // These are the same conditions under which couponLayout was made visible
                        // above, so coupons are fetched only when they can be shown.
                        if (productDetails.getData().getIsHealth() != 1 && productDetails.getData().getSale() == null && !priceHidden) {
                            loadCoupons(productData);
                        }
                        requestRecommendProducts(productId);
                        requestComments(productId, 0);
                    }
                } else {
                    ViewUtils.showView(noResultLayout, true);
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("goodsId", goodsId);
        // -1 means there is no sale, and then the parameter is left out.
        if (saleId != -1) {
            params.put("saleId", saleId);
        }
        params.put("isShowVip", vipFlag ? 1 : 0);
        // areaName comes from App.appVersion, with "市" added when it is missing. For example "上海"
        // becomes "上海市" and "上海市" stays as it is. A null value falls back to "北京市".
        params.put("areaName", App.appVersion == null ? "北京市" : App.appVersion.endsWith("市") ? App.appVersion : App.appVersion + "市");
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v2/details", params, okhttpCallback);
    }

    /**
     * True when now is in [beginTime, endTime), with the start included and the end excluded. The
     * times are millisecond strings: with begin "1000" and end "2000", now 1000 gives true and now
     * 2000 gives false. A non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private boolean isSaleActive(ProductDetailsModel pd) {
        if (pd != null && pd.getData() != null && pd.getData().getSale() != null) {
            ProductBean.AppGoodsSaleBean sale = pd.getData().getSale();
            if ((System.currentTimeMillis() > Long.parseLong(sale.getBeginTime())
                    || System.currentTimeMillis() == Long.parseLong(sale.getBeginTime()))
                    && System.currentTimeMillis() < Long.parseLong(sale.getEndTime())) {
                return true;
            }
        }
        return false;
    }

}
