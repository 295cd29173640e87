package com.fentaren.o2o.newo2o.module.home.activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.h.e;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.CustomDialog;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ProductDetailsListener;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.mine.bean.CouponListModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.LoginHelper;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener, OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ProductDetailsListener {

    private TextView titleText;
    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;
    @ViewInject(id = R.id.tv_price)
    private TextView priceView;
    @ViewInject(id = R.id.tv_original_price)
    private TextView originalPriceText;
    @ViewInject(id = R.id.tv_select)
    private TextView selectText;
    private TextView skuNumberView;
    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;
    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout circleContainer;
    private ProductDetailsModel productDetails;
    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;
    private ImageView headerImage;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;
    private TextView buyCountView;
    /**
     * Quantity starts at 1 and is raised to the SKU minimum when a SKU is selected.
     */
    private int quantity = 1;
    private Dialog skuDialog;
    private int currentPageNum = 0;
    private int commentPage = 1;
    private int saleStatus;
    private int goodsId;
    private ArrayList<ViewPagerBeseBean> viewPagerItems;
    private boolean priceHidden;
    private long autoPlayInterval;
    private long leaveTimeMillis;
    private long endTimeMillis;
    private boolean isReceiverRegistered;
    private DecimalFormat priceFormat;
    private HashMap<String, String> paramsMap;
    CustomDialog customDialog;

    /**
     * The scroll target is the sum of the product, recommend and container heights plus the title
     * bar height. It runs 200 ms later, while the tab style changes at once.
     */
    private void scrollToComments() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, getMeasureHeight(productLayout) + getMeasureHeight(recommendLayout) + getMeasureHeight(containerLayout)
                        + (int) getResources().getDimension(R.dimen.title_bar_height));
            }
        }, 200);
        setTabStyles(false, false, true, false);
    }

    private ProductBean.SkuBean selectedSku;

    private int minBuyCount,maxBuyCount;

    /**
     * Restyles the tapped value and records its model key. It then resolves the matching SKU and
     * refreshes price, stock, images, buy limits, buttons and reference prices from it.
     */
    @Override
    public void onSelected(String specificationId, String specificationName, String specificationValue, int specificationValuePosition, CompoundButton currentSelectedView) {
        RadioButton radioButton = (RadioButton) currentSelectedView;
        radioButton.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
        radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        radioButton.setBackgroundResource(R.drawable.product_property_bg);
        ProductBean.SkuModelListBean.ChildListBean child = null;
        for (int i = 0; i < productDetails.getData().getSku().size(); i++) {
            if (productDetails.getData().getSkuModelList().get(i).getId() == Integer.parseInt(specificationId)) {
                child = productDetails.getData().getSkuModelList().get(i).getChildList().get(specificationValuePosition);
                break;
            }
        }

        child.getModelNumberKey();
        // Entries are keyed by specification id, so picking another value of the same
        // specification replaces the earlier one.
        paramsMap.put(specificationId, child.getModelNumberKey());
        if (specificationValuePosition != -1) {
            ProductBean.SkuBean evaluatedSku = findSelectedSku();
            selectedSku = evaluatedSku;
            if (!priceHidden) {
                // The VIP path is chosen from the first SKU's vipDiscount, not from the selected
                // SKU's.
                if (!vipFlag || productDetails.getData().getSku().get(0).getVipDiscount() == 0) {
                    if (productDetails.getData().getIsHealth() == 1) {
                        // Points prices are rounded to whole numbers, so 12.6 shows as "13". A
                        // non-null sale picks the sale ratio; otherwise the use ratio is shown.
                        salePriceView.setText(productDetails.getData().getSale() != null
                                ? new DecimalFormat("0").format(evaluatedSku.getIntegralSaleRatio())
                                : new DecimalFormat("0").format(evaluatedSku.getIntegralUseHratio()));
                    } else {
                        // 抢购标志
                        salePriceView.setText(productDetails.getData().getSale() != null
                                ? evaluatedSku.getSalePrice()
                                : evaluatedSku.getCurrentPrice());
                    }
                } else {
                    // VIP信息
                    salePriceView.setText(productDetails.getData().getSale() != null
                            ? evaluatedSku.getSalePrice()
                            : evaluatedSku.getVipDiscountPrice() + "");
                }
            }
            skuNumberView.setText(evaluatedSku.getSkuNumber());
            boughtView.setText(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() + ""
                    : evaluatedSku.getBought() + "");
            // 更新数量
            minBuyCount = evaluatedSku.getMinBuyCount();
            maxBuyCount = evaluatedSku.getMaxBuyCount();
            // Quantity is only raised to the new minimum here, never lowered. With quantity 1 and
            // a minimum of 3, both views show 3.
            if (quantity < evaluatedSku.getMinBuyCount()) {
                quantity = evaluatedSku.getMinBuyCount();
                buyCountView.setText(quantity + "");
                numSelectText.setText(quantity + "件");
            }
            minNumText.setText(evaluatedSku.getMinBuyCount() + "");
            showPromotionHint(evaluatedSku.getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(evaluatedSku.getMinBuyCount());

            // 更新价格
            priceFormat = new DecimalFormat("0.00");
            if (!priceHidden) {
                if (productDetails.getData().getSale() != null) {
                    showSkuPrice(evaluatedSku);
                } else if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                    String vipDiscountPrice = evaluatedSku.getVipDiscountPrice() + "";
                    priceView.setText(vipDiscountPrice);
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText("¥" + evaluatedSku.getCurrentPrice());
                    originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // 当商品是 健康指数专区商品 时
                    if (productDetails.getData().getIsHealth() == 1) {
                        priceView.setText(
                                new DecimalFormat("0").format(evaluatedSku.getIntegralUseHratio()));
                    } else if (hasMore) {
                        // With hasMore set, the price is cut to a whole number, so "199.90" shows
                        // as 199. The price text must parse as a float.
                        priceView.setText((int) Float.parseFloat(evaluatedSku.getCurrentPrice()) + "");
                    } else {
                        String formatPriceText = evaluatedSku.getCurrentPrice();
                        SpannableString ss = new SpannableString(formatPriceText);
                        // The last two characters get the price_text_details style, for example
                        // the "00" in "199.00". Strings of two characters or fewer stay unstyled.
                        if (formatPriceText.length() - 2 > 0) {
                            ss.setSpan(
                                    new TextAppearanceSpan(this, R.style.price_text_details),
                                    formatPriceText.length() - 2,
                                    formatPriceText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        priceView.setText(ss);
                    }
                }
            }

            // 更新商品图片
            List<String> productPics = evaluatedSku.getPicData();
            // The first picture goes into the header. All pictures rebuild the pager list, which
            // is cleared and reused when it already exists.
            if (productPics != null && productPics.size() > 0) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load(productPics.get(0)).apply(options).into(headerImage);
                if (viewPagerItems != null) {
                    viewPagerItems.clear();
                } else {
                    viewPagerItems = new ArrayList<>();
                }

                for (int j = 0; j < productPics.size(); j++) {
                    final String imageUrl = productPics.get(j);
                    viewPagerItems.add(new ViewPagerBeseBean() {
                        @Override
                        public String getImageUrl() {
                            return imageUrl;
                        }
                    });
                }

                refreshViewPager(productViewPager, circleContainer, viewPagerItems);
            } else {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load("").apply(options).into(headerImage);
            }

            // 更新商品规格
            selectText.setText(evaluatedSku.getSkuTitle());
            showLimitCount(productDetails);
            // 更新购买按钮
            updateBuyButton(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() > 0
                    : evaluatedSku.getBought() > 0);
            updateBuyButtons(productDetails.getData().getSale() != null
                    ? evaluatedSku.getSaleInventory() > 0 : evaluatedSku.getBought() > 0);
            // 更新 福豆抵扣 / VIP信息
            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                integralHintView.setVisibility(View.VISIBLE);
                // The discount is shown times ten, so a discount of 0.9 reads 9.0 followed by the
                // VIP hint text.
                integralHintView.setText(evaluatedSku.getVipDiscount() * 10.0 + getResources().getString(R.string.vip_hint));
            } else {
                if (!priceHidden && evaluatedSku.getUseScore() == 1 && evaluatedSku.getIntegralUseRatio() != 0) {
                    integralHintView.setVisibility(View.VISIBLE);
                    integralHintView.setText(getResources().getString(R.string.fudou_dikou) + evaluatedSku.getIntegralUseRatio() + getResources().getString(R.string.yuan));
                } else {
                    integralHintView.setVisibility(View.GONE);
                }
            }
            // 显示销量
            soldCountView.setText("已售" + productDetails.getData().getBuyCountMax() + "件");
            // 显示库存
            if (productDetails.getData().getSale() != null ? evaluatedSku.getSaleInventory() < 10 : evaluatedSku.getBought() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (productDetails.getData().getSale() != null ? evaluatedSku.getSaleInventory() : evaluatedSku.getBought()) + "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
            minNumText.setText(evaluatedSku.getMinBuyCount() + "");
            showPromotionHint(evaluatedSku.getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(evaluatedSku.getMinBuyCount());
            // 显示厂家指导价
            if (!priceHidden && evaluatedSku.getFactoryGuidePrice() != 0) {
                // A reference price above 9999 moves the guide price to the row below. The check
                // truncates first, so 9999.5 stays above and 12000 goes below.
                if (evaluatedSku.getPrivilegeReferencePrice() != 0 && (long) evaluatedSku.getPrivilegeReferencePrice() > 9999) {
                    factoryGuideText.setVisibility(View.GONE);
                    factoryGuidePriceText.setVisibility(View.GONE);
                    factoryGuideBelowText.setVisibility(View.VISIBLE);
                    factoryGuidPriceBelowView.setVisibility(View.VISIBLE);
                } else {
                    factoryGuideText.setVisibility(View.VISIBLE);
                    factoryGuidePriceText.setVisibility(View.VISIBLE);
                    factoryGuideBelowText.setVisibility(View.GONE);
                    factoryGuidPriceBelowView.setVisibility(View.GONE);
                }

                // The cast drops the fraction, so a guide price of 1299.8 shows as "¥ 1299元".
                String factoryGuideFormat = "¥ " + (long) evaluatedSku.getFactoryGuidePrice() + "元";
                SpannableString ss = new SpannableString(factoryGuideFormat);
                if (factoryGuideFormat.length() - 1 > 0) {
                    ss.setSpan(
                            new StrikethroughSpan(), 0, factoryGuideFormat.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                factoryGuidePriceText.setText(factoryGuideFormat);
                factoryGuidPriceBelowView.setText(factoryGuideFormat);
            } else {
                factoryGuideText.setVisibility(View.GONE);
                factoryGuidePriceText.setVisibility(View.GONE);
                factoryGuideBelowText.setVisibility(View.GONE);
                factoryGuidPriceBelowView.setVisibility(View.GONE);
            }
            // The privilege reference price is shown independently of the guide price, as long as
            // prices are not hidden and it is non-zero.
            if (!priceHidden && evaluatedSku.getPrivilegeReferencePrice() != 0) {
                privilegeRefText.setVisibility(View.VISIBLE);
                privilegeRefPriceText.setVisibility(View.VISIBLE);
                privilegeRefPriceText.setText("¥ " + (long) evaluatedSku.getPrivilegeReferencePrice() + "元起");
            } else {
                privilegeRefText.setVisibility(View.GONE);
                privilegeRefPriceText.setVisibility(View.GONE);
            }
        }
        // Freight is refreshed for the current quantity on every selection, even when
        // specificationValuePosition is -1.
        showFreight(quantity);
    }

    private void loadCoupons(ProductBean data) {
        MyRequestModel model = new MyRequestModel();
        // Logged-out users are sent with an empty userId rather than without the key.
        if (LoginHelper.checkLoginState()) {
            model.put("userId", LoginHelper.getAuth().getUserId());
        } else {
            model.put("userId", "");
        }

        model.put("goodsId", goodsId);
        model.put("goodsTypeId", data.getGoodsTypeId());
        OkhttpUtil.post("/marketing/appApi/v1/whetherGetCoupon", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFail(IOException ex) {
                super.onFail(ex);
                couponTipsText.setText(getString(R.string.coupon_none));
            }

            @Override
            public void onSuccess(String json) {
                e.e("可领取的优惠券 : " + json);
                CouponListModel coupon = JsonUtil.json2Object(json, CouponListModel.class);
                // Anything other than a parsed response with code 10000 hides the coupon row. A
                // network failure only changes the tip text and leaves the row's visibility
                // unchanged.
                if (coupon == null || coupon.getCode() != 10000) {
                    couponLayout.setVisibility(View.GONE);
                    couponTipsText.setText(getString(R.string.coupon_none));
                    return;
                }

                List<Coupon> couponList = coupon.getData().getCouponList();
                // After code 10000 the coupon list is read without a null check.
                if (couponList.size() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponTipsText.setText(getString(R.string.coupon_receive));
                    if (coupons == null) {
                        coupons = new ArrayList<>();
                    }

                    // The existing list is cleared and refilled, so it always holds only the
                    // latest response.
                    coupons.clear();
                    coupons.addAll(couponList);
                } else {
                    couponLayout.setVisibility(View.GONE);
                    couponTipsText.setText(getString(R.string.coupon_none));
                }

            }
        });
    }
    private boolean vipFlag;
    /**
     * Returns the first SKU with stock, judged by sale inventory during a sale and by bought
     * otherwise. Returns 0 when no SKU has stock or the list is empty.
     */
    public int getSelectSkuIndex() {
        for (int i = 0; i < productDetails.getData().getSku().size(); i++) {
            if (productDetails.getData().getSale() != null) {
                if (productDetails.getData().getSku().get(i).getSaleInventory() > 0) {
                    return i;
                }

            } else {
                if (productDetails.getData().getSku().get(i).getBought() > 0) {
                    return i;
                }
            }
        }

        return 0;
    }
    @ViewInject(id = R.id.tv_sold_count)
    private TextView soldCountView;
    @ViewInject(id = R.id.tv_use_jifen)
    private TextView integralHintView;
    @ViewInject(id = R.id.tv_stock)
    private TextView stockView;
    @ViewInject(id = R.id.tv_min_num)
    private TextView minNumText;
    @ViewInject(id = R.id.tv_min_num_hint)
    private TextView minNumHintText;
    @ViewInject(id = R.id.tv_coupon_tips)
    private TextView couponTipsText;
    @ViewInject(id = R.id.tv_privilige_refrence)
    private TextView privilegeRefText;
    @ViewInject(id = R.id.tv_privilige_refrence_price)
    private TextView privilegeRefPriceText;
    @ViewInject(id = R.id.tv_factory_guaid)
    private TextView factoryGuideText;
    @ViewInject(id = R.id.tv_factory_guaid_price)
    private TextView factoryGuidePriceText;
    @ViewInject(id = R.id.tv_factory_guaid_below)
    private TextView factoryGuideBelowText;
    @ViewInject(id = R.id.tv_factory_guaid_price_below)
    private TextView factoryGuidPriceBelowView;
    private boolean hasMore;
    private Button actionButton;
    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;
    @ViewInject(id = R.id.cb_product)
    private RadioButton productTab;
    @ViewInject(id = R.id.cb_description)
    private RadioButton descriptionTab;
    @ViewInject(id = R.id.cb_comments)
    private RadioButton commentsTab;
    @ViewInject(id = R.id.fl_comment_title)
    private FlowRadioGroup commentTitleGroup;
    @ViewInject(id = R.id.ll_product)
    private LinearLayout productLayout;
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout recommendLayout;
    @ViewInject(id = R.id.cb_recommand)
    private RadioButton recommendTab;
    @ViewInject(id = R.id.btn_flash_sale)
    private Button flashSaleButton;
    private List<Coupon> coupons;
    private TextView boughtView;
    private TextView salePriceView;
    private void scrollToProduct() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the product layout height minus tab_dimen2, after the same 200 ms
                // delay.
                scrollView.scrollTo(0,
                        getMeasureHeight(productLayout) - (int) getResources().getDimension(R.dimen.tab_dimen2));
            }
        }, 200);
        setTabStyles(false, false, false, true);
    }
    private void scrollToDescription() {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target is the product and recommend heights minus tab_dimen2. For example,
                // 1200 + 400 - 90 scrolls to 1510.
                scrollView.scrollTo(0,
                        getMeasureHeight(productLayout)
                                + getMeasureHeight(recommendLayout)
                                - (int) getResources().getDimension(R.dimen.tab_dimen2));
            }
        }, 200);
        setTabStyles(false, true, false, false);
    }
    /**
     * Unlike the other tab scrolls, this runs immediately and also marks scrolling as stopped.
     */
    private void scrollToTop() {
        scrollView.scrollTo(0, 0);
        scrollView.setScrollStoped(true);
        setTabStyles(true, false, false, false);
    }
    /**
     * Callers pass exactly one true flag. The chosen tab is bold at 15 sp and the others are
     * regular at 14 sp.
     */
    private void setTabStyles(boolean productStyle, boolean descriptionStyle, boolean commentStyle, boolean recommendStyle) {
        productTab.setTypeface(productStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        productTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, productStyle ? 15 : 14);
        descriptionTab.setTypeface(descriptionStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        descriptionTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionStyle ? 15 : 14);
        commentsTab.setTypeface(commentStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        commentsTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, commentStyle ? 15 : 14);
        recommendTab.setTypeface(recommendStyle ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        recommendTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, recommendStyle ? 15 : 14);
    }
    @Override
    public void onRefresh() {}

    @Override
    public void onLoadMore() {
        // The category is the button at currentPageNum, and its tag must hold an Integer for the
        // cast. More comments load only when that button exists and commentPage is not 1.
        RadioButton currentChecked = (RadioButton) commentTitleGroup.getChildAt(currentPageNum);
        if (currentChecked != null && commentPage != 1) {
            requestComments(goodsId, (int) currentChecked.getTag());
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    // 停留时间不超过阈值时记录商品跳出
    private void checkLeaveRecord() {
        // When the flag is set, this stop is not measured and the flag is cleared, so only the
        // next stop is checked.
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            return;
        }

        endTimeMillis = System.currentTimeMillis();
        // A leave record is posted only when the time since leaveTimeMillis is at or under
        // autoPlayInterval. For example, leaving at 10000 ms with an interval of 3000 ms and
        // stopping at 12500 ms gives 2500, so the record is sent. At 13001 ms nothing is sent.
        if (endTimeMillis - leaveTimeMillis <= autoPlayInterval) {
            saveGoodsOutRecord();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        checkLeaveRecord();
    }
    private void saveGoodsOutRecord() {
        MyRequestModel model = new MyRequestModel();
        model.put("goodsId", goodsId);
        OkhttpUtil.post("/goodsCenter/app/goods/v1/saveGoodsOutRecord", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                e.e("商品跳出 ： " + json);
                super.onSuccess(json);
            }

            @Override
            public void onFail(IOException ex) {
                super.onFail(ex);
                e.e("跳出 请求失败了");
            }
        });
    }
    // 倒计时结束后切换抢购状态
    @Override
    public void onTimeOver() {
        // Each countdown end moves saleStatus one step: 0 becomes 1, and 1 becomes -1. Any other
        // value, including -1, stays as it is.
        if (saleStatus == 0) {
            saleStatus = 1;
        } else if (saleStatus == 1) {
            saleStatus = -1;
        }

        // Both branches dereference selectedSku, so a SKU must already be selected before the
        // countdown can end. actionButton is refreshed only while the SKU dialog is showing.
        if (skuDialog != null && skuDialog.isShowing()) {
            showSkuPrice(selectedSku);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, flashSaleButton);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, actionButton);
        } else {
            showSkuPrice(selectedSku);
            updateFlashSaleButton(selectedSku.getSaleInventory() > 0, flashSaleButton);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_details;
    }
}
