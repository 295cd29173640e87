package com.fentaren.o2o.newo2o.module.home.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.socialize.UMShareAPI;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.MyBadgeView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.module.home.adapter.CouponAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.PromotionAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Product detail screen. The activity itself is the listener for scrolling, clicks, touches, SKU
 * radio changes, list paging, SKU selection, countdown end and pager image clicks.
 */
public class ProductDetailsActivity extends BaseActivity implements
        NestedScrollView.OnScrollChangeListener, View.OnClickListener,
        View.OnTouchListener,RadioGroup.OnCheckedChangeListener,
        OnLoadMoreListener, OnRefreshListener, OnSelectedListener,
        CountdownView.OnTimeOverListener, ViewPagerClickListener {

    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;
    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout circleContainer;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;
    @ViewInject(id = R.id.tv_price)
    private TextView             priceView;
    @ViewInject(id = R.id.tv_original_price)
    private TextView originalPriceText;
    @ViewInject(id = R.id.countdown)
    private CountdownView countdownView;
    @ViewInject(id = R.id.tv_stock)
    private TextView stockView;
    @ViewInject(id = R.id.tv_sold_count)
    private TextView soldCountView;
    @ViewInject(id = R.id.tv_use_jifen)
    private TextView integralHintView;
    @ViewInject(id = R.id.tv_min_num)
    private TextView minNumText;
    @ViewInject(id = R.id.tv_product_hint)
    private TextView productHintText;
    @ViewInject(id = R.id.tv_hint_content)
    private TextView hintContentText;
    private WuFuWebView webView;
    @ViewInject(id = R.id.product_details_title_frame)
    private RelativeLayout titleFrame;
    @ViewInject(id = R.id.ib_to_top)
    private ImageButton    toTopButton;
    @ViewInject(id = R.id.view_title)
    private View titleView;
    private ImageButton backButton;
    @ViewInject(id = R.id.ib_share)
    private ImageButton shareButton;
    private ImageButton favoriteButton;
    @ViewInject(id = R.id.ll_cb)
    private RadioGroup         checkGroup;
    ShareDialog shareDialog;
    private Dialog                                promiseDialog;
    private TextView                              genuineDescView,
            customerServiceDescView,
            businessCertiDescView;


    private boolean isAutoPlay;
    private int     lastScrollY;
    private Dialog                                promotionDialog;
    private            Dialog                      buyDialog;
    /**
     * Starts at 1, and selecting a SKU with a higher minimum buy count raises it.
     */
    private int        quantity           = 1;
    private            PopupWindow                 optionsPopup;
    private            ImageView                   headerImage;
    private List<Coupon>                      coupons;
    private ProductDetailsModel               productDetails;

    private DecimalFormat                     priceFormat;
    private ArrayList<ViewPagerBeseBean>      viewPagerItems;
    private boolean                           hasMore;
    private int                               minBuyCount;
    private int                               maxBuyCount;
    private TextView                          salePriceView;
    @ViewInject(id = R.id.tv_num_select)
    private TextView                          numSelectText;
    @ViewInject(id = R.id.tv_select)
    private TextView selectText;
    private TextView                          skuNumberView;
    private TextView                          boughtView;
    private FlowRadioGroup optionGroup;
    private int                               selectedSkuIndex;
    private boolean                           vipFlag;
    private TextView                          buyCountView;
    private ProductBean.SkuBean selectedSku;
    private Button addButton;
    private TextView                          priceTitle;

    private boolean priceHidden;
    private MyBadgeView cartBadge;
    private boolean isReceiverRegistered;

    @Override protected void onDestroy() {
        if (webView != null) {
            // The WebView is emptied and its history cleared, then detached from its parent before
            // destroy(), because Android expects a WebView to be out of the view hierarchy when
            // destroy() runs. Nulling the field keeps later calls from reaching the destroyed
            // view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // The share API handle is released after the base class has finished destroying.
        UMShareAPI.get(this).release();
        if (countdownView != null) {
            // The countdown is reset so it stops once the screen is gone.
            countdownView.reset();
        }


    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // -1 is RadioGroup's value for "nothing checked". The SKU-specific updates are skipped in
        // that case.
        if (checkedId != -1) {
            // The SKU index comes from the option group's checked position rather than from
            // checkedId, so radio buttons must be in the same order as the SKU list.
            selectedSkuIndex = optionGroup.getCheckedRadioButtonIndex();
            selectedSku = productDetails.getData().getSku().get(
                    selectedSkuIndex);
            if (!priceHidden) {
                // Whether the VIP price applies is decided by the first SKU's VIP discount, while
                // the price shown comes from the selected SKU.
                if (vipFlag
                        && productDetails.getData().getSku().get(0)
                        .getVipDiscount() != 0) {
                    salePriceView.setText(
                            productDetails.getData().getSale() != null ?
                                    productDetails.getData().getSku().get(
                                            selectedSkuIndex).getSalePrice()
                                    :
                                    productDetails.getData().getSku().get(
                                            selectedSkuIndex)
                                            .getVipDiscountPrice() + "");
                } else {
                    if (productDetails.getData().getIsHealth() == 1) {
                        // DecimalFormat("0") rounds to a whole number with half-even rounding, so
                        // 12.6 shows as 13 and 12.5 as 12.
                        salePriceView.setText(
                                productDetails.getData().getSale() != null ?
                                        new DecimalFormat("0").format(
                                                productDetails.getData()
                                                        .getSku()
                                                        .get(selectedSkuIndex)
                                                        .getSalePrice())
                                        :
                                        new DecimalFormat("0").format(
                                                productDetails.getData()
                                                        .getSku()
                                                        .get(selectedSkuIndex)
                                                        .getIntegralUseHratio()));
                    } else {
                        salePriceView.setText(
                                productDetails.getData().getSale() != null ?
                                        productDetails.getData().getSku().get(
                                                selectedSkuIndex)
                                                .getSalePrice() :
                                        productDetails.getData().getSku().get(
                                                selectedSkuIndex)
                                                .getCurrentPrice());
                    }
                }
            }

            skuNumberView.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getSkuNumber());
            boughtView.setText((productDetails.getData().getSale() != null ?
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() + "" :
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() + "") + "");
            minBuyCount = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount();
            maxBuyCount = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMaxBuyCount();
            // The quantity is only raised to the new SKU's minimum here and is never lowered. For
            // example, a quantity of 1 with a minimum of 3 becomes 3, and a quantity of 5 stays 5.
            if (quantity <
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getMinBuyCount()) {
                quantity = productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getMinBuyCount();
                buyCountView.setText(quantity + "");
                numSelectText.setText(quantity + "件");
            }
            minNumText.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount() + "");
            showPromotionHint(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount() + "");
            refreshLimitCount();
            updateSubtractButton(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getMinBuyCount());
            // The shared price format is rebuilt with two decimals on every selection.
            priceFormat = new DecimalFormat("0.00");
            if (!priceHidden) {
                // This branch runs when no sale is set. During a sale, showSkuPrice handles the
                // main price instead.
                if (!(productDetails.getData().getSale() != null)) {
                    if (vipFlag
                            && productDetails.getData()
                            .getSku()
                            .get(0)
                            .getVipDiscount() != 0) {
                        String s = productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getVipDiscountPrice() + "";
                        priceView.setText(s);

                        originalPriceText.setVisibility(View.VISIBLE);
                        originalPriceText.setText("¥" + productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getCurrentPrice());
                        originalPriceText.setPaintFlags(
                                Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        if (productDetails.getData().getIsHealth() == 1) {
                            priceView.setText(new DecimalFormat("0").format(
                                    productDetails.getData()
                                            .getSku()
                                            .get(selectedSkuIndex)
                                            .getIntegralUseHratio()));
                        } else {
                            if (hasMore) {
                                // When hasMore is set the price is parsed and truncated toward
                                // zero, so "59.90" shows as 59.
                                priceView.setText((int) Float.parseFloat(
                                        productDetails.getData()
                                                .getSku()
                                                .get(selectedSkuIndex)
                                                .getCurrentPrice()) + "");
                            } else {
                                String s = productDetails.getData()
                                        .getSku()
                                        .get(selectedSkuIndex)
                                        .getCurrentPrice();
                                SpannableString spannableString =
                                        new SpannableString(s);
                                // The last two characters get the smaller price style only when
                                // the string has at least three characters. For example, "59.90"
                                // styles "90".
                                if (s.length() - 2 > 0) {
                                    spannableString.setSpan(
                                            new TextAppearanceSpan(this,
                                                    R.style.price_text_details),
                                            s.length() - 2, s.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                priceView.setText(spannableString);
                            }
                        }
                    }
                } else {
                    showSkuPrice(
                            productDetails.getData().getSku().get(selectedSkuIndex));

                }
            }


            List<String> imgUrls = productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getPicData();
            if (imgUrls != null && imgUrls.size() > 0) {
                RequestOptions   requestOptions = new RequestOptions().placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this)
                        .load(imgUrls.get(0))
                        .apply(requestOptions)
                        .into(headerImage);
                // The pager list is reused and cleared rather than replaced. Each bean captures
                // its own URL through the final local variable.
                if (viewPagerItems != null) {
                    viewPagerItems.clear();
                } else {
                    viewPagerItems = new ArrayList<>();
                }
                for (int i = 0; i < imgUrls.size(); i++) {
                    final String imageUrl = imgUrls.get(i);
                    ViewPagerBeseBean viewPagerBeseBean =
                            new ViewPagerBeseBean() {
                                @Override
                                public String getImageUrl() {
                                    return imageUrl;
                                }
                            };
                    viewPagerItems.add(viewPagerBeseBean);
                }
                this.refreshViewPager(productViewPager, circleContainer,
                        viewPagerItems);
            } else {
                RequestOptions   requestOptions = new RequestOptions().placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this)
                        .load("")
                        .apply(requestOptions)
                        .into(headerImage);
            }
            selectText.setText(productDetails.getData()
                    .getSku()
                    .get(selectedSkuIndex)
                    .getSkuTitle());
            showLimitCount(productDetails);
            // Both buy-button updates get the same flag: true when the selected SKU's count (sale
            // inventory during a sale, bought otherwise) is above zero.
            updateBuyButton(
                    productDetails.getData().getSale() != null ? productDetails
                            .getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() > 0 : productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() > 0);
            updateBuyButtons(
                    productDetails.getData().getSale() != null ? productDetails
                            .getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() > 0 : productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() > 0);

            if (vipFlag
                    && productDetails.getData().getSku().get(0).getVipDiscount()
                    != 0) {
                integralHintView.setVisibility(View.VISIBLE);
                // The VIP discount is multiplied by ten and shown as a double, so a discount of
                // 0.9 is shown as "9.0" followed by the VIP hint text.
                integralHintView.setText((productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getVipDiscount()
                        * 10.0) + getResources().getString(R.string.vip_hint));
            } else {
                // The score-deduction hint needs a visible price, useScore equal to 1 and a
                // non-zero ratio. For example, a ratio of 5 shows the fudou_dikou text, then 5,
                // then the yuan text.
                if (!priceHidden && productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getUseScore() == 1 && productDetails.getData()
                        .getSku()
                        .get(selectedSkuIndex)
                        .getIntegralUseRatio() != 0) {
                    integralHintView.setVisibility(View.VISIBLE);
                    integralHintView.setText(
                            getResources().getString(R.string.fudou_dikou)
                                    + productDetails.getData()
                                    .getSku()
                                    .get(selectedSkuIndex)
                                    .getIntegralUseRatio()
                                    + getResources().getString(R.string.yuan));
                } else {
                    integralHintView.setVisibility(View.GONE);
                }

            }
            // The sold count comes from the product-level getBuyCountMax(), not from the selected
            // SKU.
            soldCountView.setText("已售" +
                    productDetails.getData().getBuyCountMax() + "件");
            // The low-stock hint appears for counts below 10, including 0, so 3 shows as "仅剩3件".
            // The count is the sale inventory during a sale and getBought() otherwise.
            if (productDetails.getData().getSale() != null ?
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getSaleInventory() < 10 :
                    productDetails.getData()
                            .getSku()
                            .get(selectedSkuIndex)
                            .getBought() < 10) {
                stockView.setVisibility(View.VISIBLE);
                stockView.setTextColor(
                        getResources().getColor(R.color.main_colors));
                stockView.setText("仅剩" + (productDetails.getData()
                        .getSale() != null ?
                        productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getSaleInventory() :
                        productDetails.getData()
                                .getSku()
                                .get(selectedSkuIndex)
                                .getBought()) +
                        "件");
            } else {
                stockView.setVisibility(View.GONE);
            }
        }

        // These three calls run even when checkedId is -1. They then use the previously selected
        // index and the current quantity.
        showFactoryPrice(selectedSkuIndex);
        showPrivilegePrice(selectedSkuIndex);
        showFreight(quantity);
    }

    @Override public void handleEventBus(EventMessage msg) {
        super.handleEventBus(msg);
        EnumEventTag tag = EnumEventTag.valueOf(msg.getTagInt());
        switch (tag) {
            case CART_NUMBER_CHANGE:
                // The cart badge is refreshed from App.retryCount whenever a cart-number-change
                // event arrives. Every other tag is ignored here.
                cartBadge.setBadgeCount(App.retryCount, 8);
                break;
            default:
                break;
        }
    }


    @SuppressLint("InflateParams") private void showPromiseDialog() {
        // Built on the first call and reused, so later calls only show it again.
        if (promiseDialog == null) {
            promiseDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_promise, null);
            promiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promiseDialog.setContentView(dialogView);
            genuineDescView = (TextView) dialogView.findViewById(
                    R.id.tv_genuine_desc);
            customerServiceDescView =
                    (TextView) dialogView.findViewById(
                            R.id.tv_customer_service_desc);
            businessCertiDescView = (TextView) dialogView.findViewById(
                    R.id.tv_business_certi_desc);
            Button doneBtn = (Button) dialogView.findViewById(
                    R.id.btn_promise_done);
            doneBtn.setOnClickListener(this);
            Window      dialogWindow = promiseDialog.getWindow();
            // Removing the decor padding lets the MATCH_PARENT width reach both screen edges, and
            // with bottom gravity the dialog sits as a full-width bottom sheet.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            promiseDialog.setCanceledOnTouchOutside(true);
        }

        promiseDialog.show();

    }

    @SuppressLint("InflateParams") private void showPromotionDialog() {
        if (promotionDialog == null) {
            promotionDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_promotion, null);
            promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promotionDialog.setContentView(dialogView);
            LRecyclerView          promotionListView =
                    (LRecyclerView) dialogView.findViewById(R.id.rl_promotion);
            PromotionAdapter       promotionAdapter  = new PromotionAdapter(this,
                    productDetails.getData().getDiscountInfos());
            LRecyclerViewAdapter   adapter           = new LRecyclerViewAdapter(promotionAdapter);
            promotionListView.setLayoutManager(new LinearLayoutManager(this));
            promotionListView.setAdapter(adapter);
            promotionListView.setLoadMoreEnabled(false);
            promotionListView.setPullRefreshEnabled(false);
            Button doneBtn = (Button) dialogView.findViewById(
                    R.id.btn_promotion_done);
            doneBtn.setOnClickListener(this);
            Window      dialogWindow = promotionDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            promotionDialog.setCanceledOnTouchOutside(true);
        }

        promotionDialog.show();

    }

    private void showCouponDialog() {
        // A null or empty coupon list shows a toast and no dialog is built.
        if (coupons == null || coupons.size() <= 0) {
            ToastUtil.showToast(this, getString(R.string.coupon_none));
            return;
        }
        // The coupon dialog and its adapter are created once with the coupon list of that moment,
        // then only shown again.
        if (buyDialog == null) {
            buyDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_product_coupon, null);
            addButton = (Button) dialogView.findViewById(
                    R.id.btn_complete);
            addButton.setOnClickListener(this);
            buyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            buyDialog.setContentView(dialogView);
            RecyclerView couponListView =
                    (RecyclerView) dialogView.findViewById(
                            R.id.rv_coupon);
            CouponAdapter         couponAdapter     = new CouponAdapter(this, coupons);
            couponListView.setLayoutManager(new LinearLayoutManager(this) {
                // Sizes the list to at most three items, measured from the first one
                @Override public void onMeasure(RecyclerView.Recycler recycler,
                                                RecyclerView.State state,
                                                int widthSpec,
                                                int heightSpec) {
                    int itemCount = state.getItemCount();
                    if (itemCount > 0) {
                        int measuredWidth = 0, measuredHeight = 0;
                        // At most three coupons set the list height, and any more scroll inside
                        // it. With zero items the default measuring below is used instead.
                        int showCount = itemCount > 3 ? 3 : itemCount;
                        for (int i = 0; i < showCount; i++) {
                            // Every pass measures the view for position 0, so the height is the
                            // first coupon's height times the visible count. For example, five
                            // coupons of 120 px each give 3 × 120 = 360 px.
                            View view = recycler.getViewForPosition(0);
                            if (view != null) {
                                measureChild(view, widthSpec, heightSpec);
                                int w = View.MeasureSpec.getSize(widthSpec);
                                int h = view.getMeasuredHeight();
                                measuredWidth = measuredWidth > w ?
                                        measuredWidth :
                                        w;
                                measuredHeight = measuredHeight + h;
                            }
                            setMeasuredDimension(measuredWidth, measuredHeight);
                        }
                    } else {
                        super.onMeasure(recycler, state, widthSpec, heightSpec);
                    }
                }
            });
            couponListView.setAdapter(couponAdapter);
            getResources().getColor(R.color.white);
            Window      dialogWindow = buyDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
        buyDialog.show();
    }

    @SuppressLint("InflateParams") private void showOptionsPopup() {
        if (optionsPopup == null) {
            View popupView = LayoutInflater.from(this)
                    .inflate(R.layout.details_pop_options, null);
            TextView popHomeText = (TextView) popupView.findViewById(
                    R.id.tv_detail_pop_home);
            TextView popSearchText =
                    (TextView) popupView.findViewById(
                            R.id.tv_detail_pop_search);
            TextView popHistoryText =
                    (TextView) popupView.findViewById(
                            R.id.tv_detail_pop_history);
            popHomeText.setOnClickListener(this);
            popSearchText.setOnClickListener(this);
            popHistoryText.setOnClickListener(this);
            optionsPopup = new PopupWindow(popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            optionsPopup.setContentView(popupView);
            optionsPopup.setFocusable(true);
            optionsPopup.setOutsideTouchable(true);
            // A background drawable is set so the focusable, outside-touchable popup closes on a
            // touch outside it.
            optionsPopup.setBackgroundDrawable(new ColorDrawable());
        }
        // Measuring with 0, 0 (UNSPECIFIED) yields the content width before the popup has ever
        // been shown, which the offset below needs.
        optionsPopup.getContentView().measure(0, 0);
        int width = optionsPopup.getContentView().getMeasuredWidth();
        // A negative x offset of the popup width minus four fifths of the button width puts the
        // popup's right edge 4/5 of the way across the button. For example, a 300 px popup and a
        // 100 px button give -300 + 80 = -220. The multiplication runs before the integer
        // division, so a 99 px button gives 79.
        optionsPopup.showAsDropDown(favoriteButton,
                -width + favoriteButton.getWidth()*4/5, 0);
    }

    @Override public void onScrollChange(final NestedScrollView v, int scrollX,
                                         int scrollY, int oldScrollX,
                                         int oldScrollY) {
        // Header style, back-to-top button, load-more and the stop check all use the view's
        // current getScrollY().
        int scrollHeight = v.getScrollY();
        // isAutoPlay is true while the white-icon, transparent title style is showing. Each style
        // switch therefore runs once per crossing of the 128 px mark, not on every scroll event.
        // At exactly 128 neither branch runs and the current style stays.
        if (scrollHeight > 128 && isAutoPlay) {
            isAutoPlay = false;
            backButton.setImageResource(R.mipmap.spxq_nav_black_back_icon);
            favoriteButton.setImageResource(R.mipmap.spxq_nav_black_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_black_share_icon);
            titleFrame.setBackgroundColor(Color.WHITE);
            checkGroup.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else if (scrollHeight < 128 &&
                !isAutoPlay) {
            isAutoPlay = true;
            backButton.setImageResource(R.mipmap.spxq_nav_white_back_icon);
            favoriteButton.setImageResource(R.mipmap.spxq_nav_white_more_icon);
            shareButton.setImageResource(R.mipmap.spxq_nav_white_share_icon);
            titleFrame.setBackgroundColor(Color.TRANSPARENT);
            checkGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        float full_screen_height =
                getResources().getDimension(R.dimen.full_screen2);
        // The back-to-top button appears once the scroll passes the full_screen2 dimension, read
        // in pixels.
        if (scrollHeight > full_screen_height) {
            toTopButton.setVisibility(View.VISIBLE);
        } else {
            toTopButton.setVisibility(View.GONE);
        }
        // Load-more fires only when scrollY exactly equals the content height minus the viewport
        // height. For example, content 3000 px in an 1800 px viewport fires at scrollY 1200.
        if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            onLoadMore();
        }
        // A movement of under 2 px since the previous event counts as the scroll having stopped.
        if (Math.abs(lastScrollY - scrollHeight) < 2) {
            scrollView.setScrollStoped(true);
        }
        lastScrollY = scrollHeight;
    }

    @Override public void onViewPagerClick(int position) {
        // The image list handed to the detail screen mirrors the current pager items in order.
        // With no pager items it is empty. The clicked position is passed through unchanged.
        ArrayList<DetailImg> detailImgs = new ArrayList<>();
        if (viewPagerItems != null) {
            for (int i = 0; i < viewPagerItems.size(); i++) {
                DetailImg detailImg = new DetailImg();
                detailImg.setUrl(viewPagerItems.get(i).getImageUrl());
                detailImgs.add(detailImg);
            }
        }
        isReceiverRegistered = true;
        ImgDetailsActivity.actionStart(this, position, detailImgs);
    }
}
