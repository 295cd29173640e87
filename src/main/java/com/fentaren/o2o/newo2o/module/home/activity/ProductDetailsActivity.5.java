package com.fentaren.o2o.newo2o.module.home.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.activity.MainActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.bean.KangYangCardBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.shopCart.activity.KangYangCardSubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.ShopCartActivity;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import java.util.ArrayList;

/**
 * Product detail screen. It shows the image pager, prices, the SKU and quantity dialog, the
 * flash-sale state and an HTML description in a WebView, and routes taps to cart, order, reminder
 * or share.
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener,
        View.OnClickListener, View.OnTouchListener,RadioGroup.OnCheckedChangeListener, OnLoadMoreListener,OnRefreshListener,
        OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {
 
    @ViewInject(id = R.id.vp_product)
    private ViewPager productViewPager;
    @ViewInject(id = R.id.tv_product_hint)
    private TextView productHintText;
    @ViewInject(id = R.id.tv_price)
    private TextView priceView;
    @ViewInject(id = R.id.tv_original_price)
    private TextView originalPriceText;

    @ViewInject(id = R.id.tv_jifen)
    private TextView jifenText;


    @ViewInject(id = R.id.tv_sold_count)
    private TextView soldCountView;

    @ViewInject(id = R.id.tv_use_jifen)
    private TextView integralHintView;


    @ViewInject(id = R.id.tv_select)
    private TextView selectText;
    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;

    @ViewInject(id = R.id.ll_cb)
    private RadioGroup checkGroup;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.btn_add_shopcart)
    private Button addCartButton;
    @ViewInject(id = R.id.btn_to_buy_now)
    private Button buyNowButton;
    @ViewInject(id = R.id.btn_no_stock)
    private Button noStockButton;
    @ViewInject(id = R.id.tv_to_shopcart)
    private ImageView toShopcartImage;
    @ViewInject(id = R.id.btn_flash_sale)
    private Button flashSaleButton;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview scrollView;

    @ViewInject(id = R.id.tv_hint_content)
    private TextView hintContentText;
    @ViewInject(id = R.id.btn_to_buy)
    private Button buyButton;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.rl_noresult)
    private LinearLayout noResultLayout;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;

    private int detailsId;
    private ViewpagerManager viewPagerManager;
    private int isDelivery;
    private Handler handler;
    private int selectedSkuIndex;
    private ProductDetailsModel productDetails;
    /**
     * Purchase quantity, starting at 1 and kept at least minBuyCount when decreased.
     */
    private int quantity = 1;
    private TextView skuNumberView;
    private TextView buyCountView;
    private Dialog skuDialog;
    private WuFuWebView webView;
    private String productUrl = "";
    private String defaultUrl = "https://www.baidu.com/";
    private boolean isAutoScroll = true;
    private ProductBean.SkuBean selectedSku;
    private boolean hasSkuModels;
    private boolean isFlashSale;
    /**
     * 0 means not started, 1 means on sale, and any other value means ended.
     */
    private int saleStatus;
    private Button actionButton;
    private TextView titleHintText;
    private Dialog promiseDialog;
    private Dialog promotionDialog;
    private Dialog buyDialog;
    private PopupWindow optionsPopup;
    private boolean isFlashSaleReminded;
    private int minBuyCount;
    private boolean isBuyNowClicked;
    private boolean priceHidden;
    ShareDialog customDialog;
    private boolean allowNonLive;
    @ViewInject(id = R.id.btn_overdue)
    private Button overdueButton;

    /**
     * Picks which bottom buttons show, and their look, from the loaded details. productDetails and
     * its data must be non-null. A flash sale (getSale non-null) overrides all other states.
     */
    private void updateBuyButtons(boolean isStock) {
        // Visibility is reset first, so an earlier out-of-stock state does not stick when this
        // runs again with stock.
        noStockButton.setVisibility(View.GONE);
        addCartButton.setVisibility(View.VISIBLE);
        buyNowButton.setVisibility(View.VISIBLE);
        if (productDetails.getData().getSale() != null) {
            flashSaleButton.setVisibility(View.VISIBLE);
            updateFlashSaleButton(isStock, flashSaleButton);
        } else {
            if (isStock) {
                if (productDetails.getData().getIsHealth() == 1) {
                    if (isFlashSale) {
                        buyButton.setBackgroundResource(R.mipmap.xzgm_pic1);
                        buyButton.setText(getResources().getString(R.string.limited_buy));
                        buyButton.setClickable(true);
                    } else {
                        buyButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                        buyButton.setText(getResources().getString(R.string.to_buy));
                        buyButton.setClickable(true);
                    }
                } else {
                    if (isFlashSale) {
                        addCartButton.setBackgroundResource(R.mipmap.xzgm_pic);
                        addCartButton.setText(getResources().getString(R.string.limited_buy));
                        addCartButton.setClickable(true);
                    } else {
                        // The cart button is used only for isDelivery 0 with a visible price.
                        // Every other case uses the single buy button.
                        if (isDelivery == 0 && !priceHidden) {
                            addCartButton.setBackgroundResource(R.mipmap.jrgwc_pic);
                            addCartButton.setText(getResources().getString(R.string.add_to_shopcart));
                            addCartButton.setClickable(true);
                        } else {
                            buyButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                            buyButton.setText(getResources().getString(R.string.to_buy));
                            buyButton.setClickable(true);
                        }
                    }
                }
            } else {
                if (productDetails.getData().getIsHealth() == 1) {
                    buyButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                    buyButton.setText(getResources().getString(R.string.no_stock));
                    buyButton.setClickable(false);
                } else {
                    if (isDelivery == 0 && !priceHidden) {
                        addCartButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                        addCartButton.setText(getResources().getString(R.string.no_stock));
                        addCartButton.setClickable(false);
                        // Out of stock with a cart-style product swaps the cart and buy-now pair
                        // for a single no-stock button.
                        noStockButton.setVisibility(View.VISIBLE);
                        addCartButton.setVisibility(View.GONE);
                        buyNowButton.setVisibility(View.GONE);
                    } else {
                        buyButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                        buyButton.setText(getResources().getString(R.string.no_stock));
                        buyButton.setClickable(false);
                    }
                }
            }
        }
    }



    /**
     * The parameter shadows the field of the same name. saleStatus 0 means not started, 1 means on
     * sale, and any other value is treated as ended.
     */
    private void updateFlashSaleButton(boolean isStock, Button flashSaleButton) {
        // getIsOnlive is read only when allowNonLive is true, and it must then be non-null. In
        // that branch the flash button text is left unchanged and only the overdue button and
        // actionButton change.
        if (allowNonLive && !productDetails.getData().getIsOnlive().equals("1")) {
            overdueButton.setVisibility(View.VISIBLE);
            // actionButton may not exist yet, so it is updated only when set.
            if (actionButton != null) {
                actionButton.setText(getResources().getString(R.string.overdue));
                actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                actionButton.setClickable(false);
                actionButton.setEnabled(false);
            }
        } else {
            overdueButton.setVisibility(View.GONE);
            if (saleStatus == 0) {// 未开售
                if (!isFlashSaleReminded) {// 未设置提醒
                    flashSaleButton.setBackgroundResource(R.drawable.gradient_bg_0c8aff_10cafe);
                    flashSaleButton.setText(R.string.flash_sale_remind);
                } else {// 已设置提醒
                    flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                    flashSaleButton.setText(R.string.flash_sale_reminded);
                }
            } else if (saleStatus == 1) {// 开售中
                if (isStock) {// 有库存
                    flashSaleButton.setBackgroundResource(R.drawable.gradient_bg_ff3405_e83a42);
                    flashSaleButton.setText(R.string.to_flash_sale);
                } else {// 无库存
                    flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                    flashSaleButton.setText(R.string.falsh_sale_no_stock);
                }
            } else {// 已结束
                flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                flashSaleButton.setText(R.string.falsh_sale_end);
            }
        }
    }

    private void initWebView() {
        // 显示正在加载
        ViewUtils.showView(loadingLayout, true);
        productUrl = UrlConfig.h5BaseUrl + "html/product_detail.html";
        // Built on the application context, so the view holds no reference to this activity. The
        // SSL dialog still needs the activity as its context.
        webView = new WuFuWebView(getApplicationContext());
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(fl);
        // A newly created view has no parent, so the container is always cleared and gets this
        // view.
        if (webView.getParent() == null) {
            containerLayout.removeAllViews();
            containerLayout.addView(webView);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetailsActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page asks for the description by loading this custom scheme. The app answers
                // by calling the page's show() with the description's bytes encoded. Returning
                // true keeps the WebView from navigating to the scheme. productDetails must
                // already be loaded when the page sends it.
                if (url.startsWith("wufu://webview/product_detail")) {
                    webView.loadUrl("javascript: show('" + Base642.encode(
                            productDetails.getData().getDescription().getBytes()) + "')");
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden after every finished page load, including reloads.
                ViewUtils.showView(loadingLayout, false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.loadUrl(productUrl);
    }

    /**
     * Sets up images, indicator dots, click and page listeners, the adapter and the first page, in
     * that order. Auto-play starts 3 s later, and handler must already exist.
     */
    public void bindViewPagerItem(ViewPager viewPager, LinearLayout linearLayout, ArrayList<ViewPagerBeseBean> images) {
        viewPagerManager = new ViewpagerManager(this, images, viewPager, handler);
        viewPagerManager.initImageViews(false);
        viewPagerManager.initCircleViews(linearLayout, ViewpagerManager.CIRCLE_STYLE);
        viewPagerManager.setViewPagerClickListener(this);
        viewPagerManager.setAdapter();
        viewPagerManager.addOnPageChangeListener();
        viewPagerManager.setCurrentItem(0);
        productViewPager.setOnTouchListener(this);
        handler.postDelayed(autoPlayTask, 3000);
    }

    /**
     * A pending auto-play is cancelled before the rebuild so that only one task is queued. The
     * first call falls back to a full bind.
     */
    private void refreshViewPager(ViewPager viewPager, LinearLayout linearLayout, ArrayList<ViewPagerBeseBean> images) {
        if (viewPagerManager != null) {
            handler.removeCallbacks(autoPlayTask);
            viewPagerManager.initImageViews(false);
            viewPagerManager.initCircleViews(linearLayout, ViewpagerManager.CIRCLE_STYLE);
            viewPagerManager.refreshAdapter();
            viewPagerManager.notifyDataChange();
            handler.postDelayed(autoPlayTask, 3000);
        } else {
            bindViewPagerItem(viewPager, linearLayout, images);
        }
    }

    Runnable autoPlayTask;

    /**
     * Releasing or cancelling a touch restarts the 3 s auto-play delay. Removing the task first
     * keeps repeated releases from stacking. Returning false lets the ViewPager still handle
     * swipes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                handler.sendEmptyMessage(3);
                break;
            case MotionEvent.ACTION_CANCEL:// 取消
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, 3000);
                break;
            case MotionEvent.ACTION_UP:// 松开
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, 3000);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_coupon:
                showCouponDialog();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_to_top:
                scrollView.fullScroll(View.FOCUS_UP);
                // Cleared before the tab is checked, so the tab change is not treated as one
                // caused by scrolling.
                isAutoScroll = false;
                checkGroup.check(R.id.cb_product);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_shoucang:
            case R.id.rl_to_collect:
                if (UserSessionUtil.checkLoginState()) {
                    toggleCollection();
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                break;
            case R.id.btn_to_buy:
            case R.id.btn_add_shopcart:
                if (isFlashSale) {
                    showLimitHint(getResources().getString(R.string.limited_buy_hint));
                } else {
                    if (productDetails != null && productDetails.getData() != null) {
                        showPropertyDialog();
                    }
                }
                break;
            case R.id.rl_promotion:
                showPromotionDialog();
                break;
            case R.id.rl_property:
            case R.id.btn_no_stock:
                if (productDetails != null && productDetails.getData() != null) {
                    showPropertyDialog();
                }
                break;
            case R.id.rl_promise:
                showPromiseDialog();
                break;
            case R.id.rl_to_shopcart:
                ShopCartActivity.actionStart(this);
                break;
            case R.id.btn_to_buy_now:
                // This flag stays set, so a later confirm in the SKU dialog submits an order
                // directly instead of adding to the cart.
                isBuyNowClicked = true;
            if (isFlashSale) {
                showLimitHint(getResources().getString(R.string.limited_buy_hint));
            } else {
                if (productDetails != null && productDetails.getData() != null) {
                    showPropertyDialog();
                }
            }
            break;
            case R.id.btn_flash_sale:
                // Dereferences productDetails without a check, so it must be loaded before this
                // button acts.
                if (productDetails.getData().getSale() != null) {
                    if (saleStatus == 0) {// 未开售
                        if (!isFlashSaleReminded) {// 未设置提醒
                            // 登录
                            if (UserSessionUtil.checkLoginState()) {
                                addFlashRemind();
                            } else {
                                LoginActivity.actionStart(this, 1, 1);
                            }
                        }
                    } else if (saleStatus == 1) {// 开售中
                        if (isFlashSale) {
                            showLimitHint(getResources().getString(R.string.limited_buy_hint));
                        } else {
                            // Opens the SKU dialog only when a SKU is selected and it has stock.
                            if (selectedSku != null && selectedSku.getSaleInventory() > 0) {
                                if (productDetails != null && productDetails.getData() != null) {
                                    showPropertyDialog();
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.tv_detail_pop_home:// 首页
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                MainActivity.actionStart(this, true);
                break;
            case R.id.tv_detail_pop_search:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_detail_pop_history:
                if (optionsPopup != null) {
                    optionsPopup.dismiss();
                }
                checkLeaveRecord();
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(this, BrowseHistoryActivity.class));
                } else {
                    LoginActivity.actionStart(this, 1, 1);
                }
                LogUtil.e("pop goto history ..........");
                break;
            case R.id.btn_complete:
                if (buyDialog != null && buyDialog.isShowing()) {
                    buyDialog.dismiss();
                }
                break;
            case R.id.btn_promise_done:
                if (promiseDialog != null) {
                    promiseDialog.dismiss();
                }
                break;
            case R.id.btn_promotion_done:
                if (promotionDialog != null) {
                    promotionDialog.dismiss();
                }
                break;
            case R.id.btn_go_home:
                MainActivity.actionStart(this, true);
                finish();
                break;
            case R.id.btn_reload:
                setNoNetVisible(false);
                loadDetails(detailsId);
                break;
            case R.id.ib_options:
                showOptionsPopup();
                break;
            case R.id.ib_share:// 分享
                if (productDetails != null) {
                    prepareShareMedia(defaultUrl);
                    // From API 23 the permissions are requested at run time, and request code 123
                    // identifies the result. Below 23 the share dialog opens at once.
                    if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.CALL_PHONE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, 123);
                    } else {
                        showShareDialog();
                    }
                } else {
                    // Sharing needs the loaded details, so the user is told the data is still
                    // loading.
                    ToastUtil.showToast(this, "商品数据未加载完成");
                }
                break;
            case R.id.ib_subtract:
                // Quantity never drops below 1 or below minBuyCount. With minBuyCount 3 and
                // quantity 3, the tap changes nothing.
                if (quantity > 1 && quantity > minBuyCount) {// 数量大于1
                    quantity--;
                    buyCountView.setText("" + quantity);
                    numSelectText.setText(quantity + "件");
                }
                // The subtract button state is recomputed from the selected SKU's minimum, and
                // freight from the new quantity.
                updateSubtractButton(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
                showFreight(quantity);
                break;
            case R.id.ib_add:
                // With a hidden price the quantity is locked. Return leaves onClick, so neither
                // freight nor the subtract button is updated.
                if (priceHidden) {
                    ToastUtil.showToast(this, getString(R.string.single_buy_hint));
                    return;
                }
                // There is no upper bound here. The range is checked when the order is confirmed.
                quantity++;
                buyCountView.setText("" + quantity);
                numSelectText.setText(quantity + "件");
                updateSubtractButton(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
                showFreight(quantity);
                break;
            case R.id.btn_add_cart:
                if (isFlashSale) {
                    // The hint is followed by the maximum count and "件".
                    showLimitHint(getResources().getString(R.string.limited_count_buy_hint) + productDetails.getData().getMaxBuyCount() + "件");
                    if (skuDialog != null && skuDialog.isShowing()) {
                        skuDialog.dismiss();
                    }
                } else {
                    if (UserSessionUtil.checkLoginState()) {
                        showLimitCount(productDetails);
                        // A quantity outside the allowed range is reset and nothing is submitted
                        // on this tap.
                        if (!isQuantityInRange()) {
                            resetToMaxBuyCount();
                            return;
                        }
                        // Order routing: a flash sale either sets a reminder or submits a flash
                        // order. Otherwise a health product (isHealth 1) buys at once, a hidden
                        // price goes to submitHealthOrder, and isDelivery 0 adds to cart unless
                        // buy-now was tapped. Any other delivery type buys at once.
                        if (productDetails.getData().getSale() != null) {// 闪购
                            if (saleStatus == 0) {// 未开售
                                if (!isFlashSaleReminded) {// 未设置提醒
                                    // 登录
                                    if (UserSessionUtil.checkLoginState()) {
                                        addFlashRemind();
                                    } else {
                                        LoginActivity.actionStart(this, 1, 1);
                                    }
                                }
                            } else if (saleStatus == 1) {// 开售中
                                if (isFlashSale) {
                                    showLimitHint(getResources().getString(R.string.limited_buy_hint));
                                } else {
                                    if (selectedSku != null && selectedSku.getSaleInventory() > 0) {
                                        submitOrder(true);
                                    }
                                }
                            }
                        } else {
                            if (productDetails.getData().getIsHealth() == 1) {// 保健品
                                buyNow();
                            } else {
                                if (priceHidden) {
                                    submitHealthOrder();
                                } else {
                                    if (isDelivery == 0) {
                                        if (isBuyNowClicked) {
                                            submitOrder(false);
                                        } else {
                                            addToCart();
                                        }
                                    } else {
                                        buyNow();
                                    }
                                }
                            }
                        }
                    } else {
                        LoginActivity.actionStart(this, 1, 1);
                    }
                }
                break;
            case R.id.ib_close:// 关闭dialog
                if (skuDialog != null && skuDialog.isShowing()) {
                    skuDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
   /**
    * Builds the card order from the dialog views when they exist. Otherwise it falls back to the
    * selected SKU, or to the first SKU when there are no SKU models, so the SKU list must not be
    * empty.
    */
   private void  submitHealthOrder(){
       String skuNo = "";
       if (hasSkuModels){
           if (skuNumberView == null) {
               skuNo = findSelectedSku().getSkuNumber();
           } else {
               skuNo = skuNumberView.getText().toString();
           }
       }else {
           if (skuNumberView == null) {
               skuNo = productDetails.getData().getSku().get(0).getSkuNumber();
           } else {
               skuNo = skuNumberView.getText().toString();
           }
       }
       String skuName;
       if (selectText == null) {
           skuName = productDetails.getData().getSku().get(0).getSkuTitle();
       } else {
           skuName = selectText.getText().toString();
       }
       KangYangCardBean KangYangCardBean = new KangYangCardBean(productDetails.getData().getName(), skuName,
               productDetails.getData().getSupplierName(), productDetails.getData().getImg(),
               productDetails.getData().getId(), productDetails.getData().getSupplierId(), skuNo);
       // numSelectText holds the count followed by "件". For "3件" the index is 1 and the count is
       // "3". The text must contain "件" and digits before it, or substring or parseInt throws.
       final String countStrValue = numSelectText.getText().toString();
       int index = countStrValue.indexOf("件");
       String countStr;
       // The buy-count view exists only once the SKU dialog has been built. Until then the count
       // is parsed from the summary text.
       if (buyCountView == null) {
           countStr = countStrValue.substring(0, index);
       } else {
           countStr = buyCountView.getText().toString();
       }
       KangYangCardSubmitOrderActivity.actionStart(this, KangYangCardBean, Integer.parseInt(countStr));
   }
}
