package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.FlowLayout;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingGroup;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingSelectView;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.AddCartModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.NetworkUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product detail screen. It handles its own clicks, scrolling, SKU selection and countdown end,
 * and builds the bottom SKU dialog used both for adding to the cart and for buying directly.
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener
        , View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener
        , OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener,ViewPagerClickListener {

    @ViewInject(id = R.id.tv_jifen)
    private TextView pointsText;
    @ViewInject(id = R.id.tv_hjifen)
    private TextView healthPointsText;
    @ViewInject(id = R.id.tv_price)
    private TextView priceText;
    ShareDialog shareDialog;
    private boolean vipFlag;
    /**
     * Hides all prices in the dialog and turns the add-to-cart action into buy-now.
     */
    private boolean priceHidden;

    private HashMap<String, String> paramsMap;
    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;
    private Button actionButton;
    /**
     * Starts at 1 and is copied into the dialog count each time the dialog opens.
     */
    private int quantity = 1;
    @ViewInject(id = R.id.btn_overdue)
    private Button overdueButton;//已过期button
    /**
     * Position of the SKU radio button to check when the dialog is rebuilt without SKU models.
     */
    private int selectedSkuIndex;
    private ProductDetailsModel productDetails;
    private FlowRadioGroup optionGroup;
    @ViewInject(id = R.id.tv_original_price)
    private TextView originalPriceText;

    private void addToCart() {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        requestModel.put("goodsId", productDetails.getData().getId());
        if (hasSkuModels) {
            // Once the dialog has been built, the SKU number shown in it wins over the stored
            // selection.
            requestModel.put("skuNumber", skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString());
        } else {
            // When there are no SKU models, the first SKU stands for the product.
            requestModel.put("skuNumber", skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber()
                    : skuNumberView.getText().toString());
        }
        int index = numSelectText.getText().toString().indexOf("件");
        // Without the dialog, the count comes from the text before "件" in numSelectText, so "3件"
        // gives 3. The text must contain "件" and start with digits, or parsing throws.
        requestModel.put("number", Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString()));
        OkhttpUtil.post("/tradeCenter/order/v1/addShoppingCart", requestModel, new OkhttpUtil.ToastCallback() {

            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                // Only the message "no_network" leads to NetworkUtil.setNetworkMethod; other
                // failures get the base ToastCallback handling alone.
                if (e.getMessage() != null && e.getMessage().equals("no_network")) {
                    NetworkUtil.setNetworkMethod((ProductDetailsActivity.this));
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("添加到购物车 result : " + result);
                AddCartModel dataModel = JsonUtil.json2Object(result, AddCartModel.class);
                switch (dataModel.getCode()) {
                    case 10000:
                        Toast.makeText(ProductDetailsActivity.this, "添加购物车成功", Toast.LENGTH_LONG).show();
                        // Stores the cart total from the response, then posts a sticky event so
                        // subscribers registered later still get the change.
                        App.retryCount = (dataModel.getData().getTotalNumber());
                        //修改底部导航栏购物车的个数
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.CART_NUMBER_CHANGE.ordinal(), null));
                        //关闭对话框
                        if (skuDialog != null) {
                            if (skuDialog.isShowing()) {
                                skuDialog.dismiss();
                            }
                        }
                        break;
                    // Both 60004 and 60005 send the user to login; any other non-10000 code only
                    // shows the server message.
                    case 60004:
                    case 60005:
                        // hide() keeps the dialog and does not run the dismiss listener, so
                        // isBuyNowClicked stays as it was while the user logs in.
                        if (skuDialog != null) {
                            skuDialog.hide();
                        }
                        LoginActivity.actionStart(ProductDetailsActivity.this, 1, 1);
                        break;
                    default:
                        Toast.makeText(ProductDetailsActivity.this, dataModel.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    /**
     * Only together with getIsOnlive "0" does this switch the dialog to the overdue state.
     */
    private boolean allowNonLive;

    private void showPropertyDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.product_property_dialog_layout, null);
        closeButton2 = (ImageButton) view.findViewById(R.id.ib_close);
        closeButton2.setOnClickListener(this);
        buyCountView = (TextView) view.findViewById(R.id.tv_product_number);
        TextView skuTitleText = (TextView) view.findViewById(R.id.tv_skutitle);
        buyCountView.setText("" + quantity);
        actionButton = (Button) view.findViewById(R.id.btn_add_cart);
        // The stock check always reads the first SKU, not the selected one: sale inventory when a
        // sale exists, otherwise getBought.
        updateBuyButton(productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSaleInventory() > 0 :
                (productDetails.getData().getSku().get(0).getBought() > 0));
        closeButton = (ImageButton) view.findViewById(R.id.ib_subtract);
        ImageButton addButton = (ImageButton) view.findViewById(R.id.ib_add);
        // closeButton holds the subtract button (ib_subtract); the dialog's close button is
        // closeButton2.
        closeButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        updateSubtractButton(productDetails.getData().getSku().get(0).getMinBuyCount());
        actionButton.setOnClickListener(this);

        // hasSkuModels picks the dialog layout here, and addToCart reads it later to choose how to
        // get the SKU number.
        if (productDetails.getData().getSkuModelList() == null || productDetails.getData().getSkuModelList().size() == 0) {
            hasSkuModels = false;
            skuTitleText.setVisibility(View.VISIBLE);
            initPropertyView(view);
        } else {
            hasSkuModels = true;
            skuTitleText.setVisibility(View.GONE);
            bindSkuView(view);
        }

        skuDialog = new Dialog(this, R.style.dialog_style);
        skuDialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = skuDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        // Zero decor padding together with MATCH_PARENT width lets the bottom-anchored dialog span
        // the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the width and height changed on the attributes object to the window.
        skuDialog.onWindowAttributesChanged(params);
        skuDialog.setCanceledOnTouchOutside(true);
        skuDialog.show();
        // Only a real dismiss resets isBuyNowClicked; the hide() used before login does not.
        skuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isBuyNowClicked = false;
            }
        });
    }


    private void updateSubtractButton(int minBuyCount) {
        // Compares against the minBuyCount field. At or below it, subtract gets the disabled icon
        // and stops taking clicks, so this button never takes the count below the minimum.
        if (quantity < this.minBuyCount || quantity == this.minBuyCount) {
            closeButton.setImageResource(R.mipmap.gouwuche_jian_icon);
            closeButton.setClickable(false);
        } else {
            closeButton.setImageResource(R.mipmap.gouwuche_jian1_icon);
            closeButton.setClickable(true);
        }
    }

    private ImageButton closeButton;
    private ImageButton closeButton2;
    private TextView buyCountView;


    /**
     * Set while a buy-now flow is active; a dialog dismiss clears it.
     */
    private boolean isBuyNowClicked;

    private void updateBuyButton(boolean isEnough) {
        // Precedence: offline with allowNonLive, then sale, then out of stock, then limited-count,
        // then health, then delivery, then buy-now or hidden-price, and add-to-cart last.
        // getIsOnlive must not be null.
        if (productDetails.getData().getIsOnlive().equals("0") && allowNonLive) {
            overdueButton.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(R.string.overdue));
            actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
            // Both clickable and enabled are set in every branch, so no state is carried over from
            // the previous call.
            actionButton.setClickable(false);
            actionButton.setEnabled(false);

        } else {
            overdueButton.setVisibility(View.GONE);
            if (productDetails.getData().getSale() != null) {
                //限时特卖商品
                updateFlashSaleButton(isEnough, actionButton);

            } else {
                if (isEnough) {
                    if (isFlashSale) {
                        //限购商品
                        actionButton.setBackgroundResource(R.mipmap.xzgm_pic1);
                        actionButton.setText(getResources().getString(R.string.limited_count_buy)
                                + productDetails.getData().getMaxBuyCount() + "件");
                        actionButton.setClickable(true);
                        actionButton.setEnabled(true);

                    } else {
                        if (productDetails.getData().getIsHealth() == 1) {
                            //健康钱包
                            actionButton.setText("立即购买");
                            actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                            actionButton.setClickable(true);
                            actionButton.setEnabled(true);
                        } else {
                            //普通商品
                            if (isDelivery == 0) {
                                // Once buy-now has been pressed, the label stays "立即购买" until the
                                // dialog is dismissed.
                                if (isBuyNowClicked) {
                                    actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                    actionButton.setText("立即购买");
                                    actionButton.setClickable(true);
                                    actionButton.setEnabled(true);
                                } else {
                                    // With the price hidden, only direct purchase is offered,
                                    // never add-to-cart.
                                    if (priceHidden) {
                                        actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                        actionButton.setText("立即购买");
                                        actionButton.setClickable(true);
                                        actionButton.setEnabled(true);
                                    } else {
                                        actionButton.setBackgroundResource(R.mipmap.jrgwc_pic);
                                        actionButton.setText("加入购物车");
                                        actionButton.setClickable(true);
                                        actionButton.setEnabled(true);
                                    }
                                }
                            } else {
                                // Any isDelivery other than 0 always buys directly.
                                actionButton.setText("立即购买");
                                actionButton.setBackgroundColor(getResources().getColor(R.color.yellow_F2AA3C));
                                actionButton.setClickable(true);
                                actionButton.setEnabled(true);
                            }
                        }
                    }

                } else {
                    //库存不足
                    actionButton.setText(getResources().getString(R.string.no_stock_hint));
                    actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1));
                    actionButton.setClickable(false);
                    actionButton.setEnabled(false);
                }

            }
        }
    }


    private ShoppingSelectView skuSelectView;

    private TextView priceIconText;
    private TextView dialogHealthIcon;
    private TextView salePriceView;
    //剩余库存
    private TextView boughtView;
    //编号
    private TextView skuNumberView;
    //商品图片
    private ImageView headerImage;
    private boolean hasSkuModels;

    private void bindSkuView(View view) {

        ProductBean.SkuBean selectedSku = findSelectedSku();

        salePriceView = (TextView) view.findViewById(R.id.tv_price);
        priceIconText = (TextView) view.findViewById(R.id.tv_price_icon);
        dialogHealthIcon = (TextView) view.findViewById(R.id.tv_hjifen);
        if (priceHidden){
            priceIconText.setVisibility(View.GONE);
            dialogHealthIcon.setVisibility(View.GONE);
            salePriceView.setVisibility(View.GONE);
        }else{
            // The VIP check reads the first SKU's discount, while the price shown comes from the
            // selected SKU. A sale price still takes precedence over the VIP price.
            if (vipFlag&&productDetails.getData().getSku().get(0).getVipDiscount()!=0) {
                priceIconText.setVisibility(View.VISIBLE);
                dialogHealthIcon.setVisibility(View.GONE);
                salePriceView.setText(productDetails.getData().getSale() != null ? selectedSku.getSalePrice() : 
                        selectedSku.getVipDiscountPrice() + "");
            } else {
                if (productDetails.getData().getIsHealth() == 1) {
                    priceIconText.setVisibility(View.GONE);
                    dialogHealthIcon.setVisibility(View.VISIBLE);
                    // DecimalFormat("0") rounds to a whole number, half-even, so 12.5 shows "12"
                    // and 13.5 shows "14".
                    salePriceView.setText(productDetails.getData().getSale() != null ? 
                            (new DecimalFormat("0").format(selectedSku.getIntegralSaleRatio())) : (new DecimalFormat("0").format(selectedSku.getIntegralUseHratio())));
                } else {
                    priceIconText.setVisibility(View.VISIBLE);
                    dialogHealthIcon.setVisibility(View.GONE);
                    salePriceView.setText(productDetails.getData().getSale() != null ? selectedSku.getSalePrice() : selectedSku.getCurrentPrice());
                }
            }
        }


        boughtView = (TextView) view.findViewById(R.id.tv_stock);
        // getBought is shown as remaining stock; getSaleInventory is used instead during a sale.
        boughtView.setText((productDetails.getData().getSale() != null ? selectedSku.getSaleInventory() : selectedSku.getBought()) + "");
        skuNumberView = (TextView) view.findViewById(R.id.tv_num);
        skuNumberView.setText(selectedSku.getSkuNumber());

        headerImage = (ImageView) view.findViewById(R.id.iv_product_property_img);
        List<String> picArr = selectedSku.getPicData();
        String headerUrl = "";
        // The header image uses the first picture only when the list is non-empty.
        if (picArr != null && picArr.size() != 0) {
            headerUrl = picArr.get(0);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(this).load(headerUrl).apply(requestOptions).into(headerImage);
        skuSelectView = (ShoppingSelectView) view.findViewById(R.id.shoppingselection_property);
        skuSelectView.setOnSelectedListener(this);

        List<ShoppingGroup> shoppingList = new ArrayList<>();
        List<ProductBean.SkuModelListBean> modelList = productDetails.getData().getSkuModelList();
        for (int i = 0; i < modelList.size(); i++) {
            // Models without children are left out of the selector, so positions in shoppingList
            // can differ from positions in modelList.
            if (modelList.get(i).getChildList() == null || modelList.get(i).getChildList().size() == 0) {
                continue;
            }
            ShoppingGroup group = new ShoppingGroup();
            group.setTitle(modelList.get(i).getName());
            group.setId(modelList.get(i).getId() + "");
            List<ShoppingGroup.ShoppingOption> optionList = new ArrayList<>();
            for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                ShoppingGroup.ShoppingOption option = new ShoppingGroup.ShoppingOption();
                option.setName(modelList.get(i).getChildList().get(j).getName());
                option.setModel_number_key(modelList.get(i).getChildList().get(j).getModelNumberKey());
                optionList.add(option);
            }
            group.setList(optionList);
            shoppingList.add(group);
        }
        skuSelectView.setData(shoppingList);
        // Must run after setData, because it reaches into the child views that setData creates.
        restoreSelectedSkus();
    }

    /**
     * 用param map恢复上次选择的sku
     */
    private void restoreSelectedSkus() {
        // With nothing saved, the selector keeps its default state.
        if (paramsMap != null && paramsMap.size() != 0) {
            List<ProductBean.SkuModelListBean> modelList = productDetails.getData().getSkuModelList();
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getChildList() == null || modelList.get(i).getChildList().size() == 0) {
                    continue;
                }
                // Keys are model ids as strings and values are modelNumberKey. Every non-empty
                // group needs an entry, because equals is called on the looked-up value.
                String selectedSkuNumberKey = paramsMap.get(modelList.get(i).getId() + "");
                for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                    if (selectedSkuNumberKey.equals(modelList.get(i).getChildList().get(j).getModelNumberKey())) {
                        // The index i * 2 + 1 treats each group as two children of skuSelectView,
                        // with the option FlowLayout second, so group 1 maps to child 3. Here i
                        // counts every model, including ones skipped for having no children.
                        FlowLayout layout = (FlowLayout) skuSelectView.getChildAt(i * 2 + 1);
                        // The option index j matches the RadioButton order because bindSkuView
                        // adds options in childList order.
                        RadioButton rb = (RadioButton) layout.getChildAt(j);
                        rb.setChecked(true);
                        rb.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
                        break;
                    }
                }
            }
        }
    }

    public void initPropertyView(View view) {
        optionGroup = (FlowRadioGroup) view.findViewById(R.id.fl_property);
        optionGroup.setOnCheckedChangeListener(this);
        //价格改变
        salePriceView = (TextView) view.findViewById(R.id.tv_price);
        priceIconText = (TextView) view.findViewById(R.id.tv_price_icon);
        dialogHealthIcon = (TextView) view.findViewById(R.id.tv_hjifen);
        if (priceHidden){
            priceIconText.setVisibility(View.GONE);
            dialogHealthIcon.setVisibility(View.GONE);
            salePriceView.setVisibility(View.GONE);
        }else{
            // Same price rules as bindSkuView, but always taken from the first SKU.
            if (vipFlag && productDetails.getData().getSku().get(0).getVipDiscount() != 0) {
                priceIconText.setVisibility(View.VISIBLE);
                dialogHealthIcon.setVisibility(View.GONE);
                salePriceView.setText(productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSalePrice() :
                        productDetails.getData().getSku().get(0).getVipDiscountPrice() + "");
            } else {
                if (productDetails.getData().getIsHealth() == 1) {
                    priceIconText.setVisibility(View.GONE);
                    dialogHealthIcon.setVisibility(View.VISIBLE);
                    salePriceView.setText(productDetails.getData().getSale() != null ? new DecimalFormat("0").format((productDetails.getData().getSku().get(0).getIntegralSaleRatio())) :
                            new DecimalFormat("0").format((productDetails.getData().getSku().get(0).getIntegralUseHratio()))
                    );
                } else {
                    priceIconText.setVisibility(View.VISIBLE);
                    dialogHealthIcon.setVisibility(View.GONE);
                    salePriceView.setText(productDetails.getData().getSale() != null ?
                            productDetails.getData().getSku().get(0).getSalePrice() : productDetails.getData().getSku().get(0).getCurrentPrice());
                }
            }
        }


        //库存改变
        boughtView = (TextView) view.findViewById(R.id.tv_stock);
        // Stock and SKU number show the first SKU until the radio selection changes them.
        boughtView.setText((productDetails.getData().getSale() != null ? productDetails.getData().getSku().get(0).getSaleInventory() :
                productDetails.getData().getSku().get(0).getBought()) + "");

        //编号改变
        skuNumberView = (TextView) view.findViewById(R.id.tv_num);
        skuNumberView.setText(productDetails.getData().getSku().get(0).getSkuNumber());

        headerImage = (ImageView) view.findViewById(R.id.iv_product_property_img);
        List<ProductBean.SkuBean> skuList = productDetails.getData().getSku();
        if (skuList != null && skuList.size() > 0) {
            for (int i = 0; i < skuList.size(); i++) {
                RadioButton rb = new RadioButton(this);
                rb.setMaxEms(15);
                rb.setSingleLine(true);
                rb.setEllipsize(TextUtils.TruncateAt.END);
                rb.setText(skuList.get(i).getSkuTitle());
                rb.setTextSize(12);
                rb.setGravity(Gravity.CENTER_HORIZONTAL);
                // SKUs with getBought of 0 still get a button and stay checkable; only the color
                // and background change.
                if (skuList.get(i).getBought() != 0) {
                    rb.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
                    // A transparent button drawable hides the radio circle, so only the background
                    // shows the state.
                    rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rb.setBackgroundResource(R.drawable.product_property_bg);
                } else {
                    rb.setTextColor(getResources().getColor(R.color.text_half_alpha_999999));
                    rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
                    rb.setBackgroundResource(R.drawable.product_property_bg_no_stock);
                }
                rb.setPadding((int) getResources().getDimension(R.dimen.x30), (int) getResources().getDimension(R.dimen.y10),
                        (int) getResources().getDimension(R.dimen.x30), (int) getResources().getDimension(R.dimen.y5));
                rb.setHeight((int) getResources().getDimension(R.dimen.y58));
                optionGroup.addView(rb);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, (int) getResources().getDimension(R.dimen.y18), (int) getResources().getDimension(R.dimen.x24), (int) getResources().getDimension(R.dimen.y24));
                // Layout params are set after addView and replace the ones the group assigned.
                rb.setLayoutParams(params);
                //选中之前选中的规格
                if (i == selectedSkuIndex) {
                    rb.setChecked(true);
                }
            }
        }

    }


    private int minBuyCount;


    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 7dp at density 1.5 is
        // 10.5 + 0.5, which gives 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void setNoNetVisible(boolean isVisible) {
        if (isVisible) {
            noNetLayout.setVisibility(View.VISIBLE);
        } else {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    private int optionIndex;
    private int isDelivery;
    private Dialog skuDialog;
    private TextView titleText;
    private boolean isFlashSale;

}
