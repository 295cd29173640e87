package com.fentaren.o2o.newo2o.module.home.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.h.e;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.module.shopCart.activity.HSubmitOrderActivity;
import com.fentaren.o2o.newo2o.module.shopCart.activity.SubmitOrderActivity;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import java.text.DecimalFormat;

/**
 * 商品详情页面
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener,
        OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {

    private UMShareListener shareListener;
    ShareDialog customDialog;
    private ProductDetailsModel productDetails;

    /**
     * The purchase count starts at 1 and is clamped to buyMax by resetToMaxBuyCount.
     */
    private int quantity = 1;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;//没有网络时显示的布局
    @ViewInject(id = R.id.btn_no_stock)
    private Button noStockButton;//无货按钮
    @ViewInject(id = R.id.btn_flash_sale)
    private Button flashSaleButton;//秒杀按钮
    @ViewInject(id = R.id.btn_to_buy)
    private Button buyButton;//立即购买按钮
    @ViewInject(id = R.id.rl_to_shopcart)
    private RelativeLayout toCartLayout;//购物车入口布局
    @ViewInject(id = R.id.tv_to_shopcart)
    private ImageView toShopcartImage;
    @ViewInject(id = R.id.cb_to_collect)
    private CheckBox collectCheckBox;//商品是否被收藏
    @ViewInject(id = R.id.cb_to_collect_1)
    private CheckBox collectCheckBoxAlt;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;//加载中显示的布局
    @ViewInject(id = R.id.rl_noresult)
    private LinearLayout noResultLayout;
    @ViewInject(id = R.id.fl_container)
    private FrameLayout containerLayout;
    @ViewInject(id = R.id.tv_price_icon)
    private TextView priceIconText2;
    @ViewInject(id = R.id.tv_price)
    private TextView priceView;
    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;
    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;
    private TextView skuNumberView;
    private TextView buyCountView;
    private TextView titleText;
    private Button actionButton;//弹出对话框中的确定的按钮
    private View popupView;//分享用的二维码布局
    private Bitmap qrcodeBitmap;
    private m shareImage;//分享的内容
    private boolean hasMore;
    private int promotionType;
    private boolean isFlashSaleReminded;
    private boolean priceHidden;

    /**
     * Decides whether the SKU number comes from findSelectedSku or from the first SKU.
     */
    private boolean hasSkuModels;
    /**
     * buyMin and buyMax are inclusive bounds checked by isQuantityInRange.
     */
    private int buyMax;
    private int buyMin;

    private int goodsId;

    // 加载sku的弹出框
    private Dialog skuDialog;

    /**
     * Index into the product's SKU list for the SKU currently chosen.
     */
    private int selectedSkuIndex;

    private void addFlashRemind() {
        MyRequestModel rm = new MyRequestModel();
        // Needs loaded details with a sale; the flash id and goods id identify the reminder.
        rm.put("flashId", productDetails.getData().getSale().getId());
        rm.put("goodsId", goodsId);
        OkhttpUtil.post("/saleCenter/member/v1/flashRemind/addRemind", rm, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                com.fanwe.library.c.e.showProgressDialog(getResources().getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                com.fanwe.library.c.e.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                LogUtils.e("设置提醒 :" + object);
                ResponseModel o = JsonUtil.json2Object(object, ResponseModel.class);
                if (o != null) {
                    // Only code 10000 marks the reminder as set; 60004 and 60005 send the user to
                    // login, and anything else shows the server message.
                    if (o.getCode() == 10000) {
                        showRemindAddedDialog();
                        isFlashSaleReminded = true;
                        flashSaleButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                        flashSaleButton.setText(R.string.flash_sale_reminded);
                        // The dialog's action button is changed only while the SKU dialog is on
                        // screen.
                        if (skuDialog != null && skuDialog.isShowing()) {
                            actionButton.setBackgroundColor(getResources().getColor(R.color.gray_c1c1c1));
                            actionButton.setText(R.string.flash_sale_reminded);
                        }
                    } else if (o.getCode() == 60005 || o.getCode() == 60004) {
                        LoginActivity.actionStart(ProductDetailsActivity.this, 1);
                    } else {
                        com.fentaren.o2o.newo2o.utils.ToastUtil.showToast(ProductDetailsActivity.this, o.getMsg());
                    }
                } else {
                    com.fentaren.o2o.newo2o.utils.ToastUtil.showToast(ProductDetailsActivity.this, "加载数据失败，请稍候重试");
                }
            }
        });
    }

    /**
     * 设置秒杀提醒成功后弹出提示框
     */
    private LayoutInflater dialogInflater;

    private void showRemindAddedDialog() {
        BaseDialog dialog = new BaseDialog(this);
        if (dialogInflater == null)
            dialogInflater = LayoutInflater.from(this);
        View view = dialogInflater.inflate(R.layout.dialog_common_content, null);
        dialog.setContentView(view);
        TextView titleText = (TextView) view.findViewById(R.id.tv_title);
        TextView contentText = (TextView) view.findViewById(R.id.tv_message);
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        TextView actionText = (TextView) view.findViewById(R.id.tv_sure);

        titleText.setText("已加入我的提醒！");
        contentText.setText("记得准时开抢,好货勿错过");
        cancelText.setText("确定");
        actionText.setText("查看提醒");

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FlashRemindActivity.actionStart(ProductDetailsActivity.this, 2);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Details are reloaded only when resultCode is 0 and an Intent came back; codes 1 and 2
        // are the requests started from the login and reminder screens.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case 1:
                    loadDetails(goodsId);
                    break;
                case 2:
                    loadDetails(goodsId);
                    break;
            }

        }
    }

    /***
     *
     * 如果商品未被收藏则收藏
     * 如果商品已经被收藏则取消收藏
     */

    private void toggleCollection() {
        MyRequestModel rm = new MyRequestModel();
        rm.put("goodsId", productDetails.getData().getId());
        // The box is flipped only after the server answers, so isChecked here is still the state
        // before the request: checked sends 0 and is reported as a cancel, unchecked sends 1.
        rm.put("type", collectCheckBox.isChecked() ? 0 : 1);
        rm.put("userId", UserSessionUtil.getUserInfo().getUid());
        OkhttpUtil.post("/userCenter/member/v1/collect/switchOnCollection", rm, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                com.fanwe.library.c.e.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                com.fanwe.library.c.e.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String object) {
                super.onSuccess(object);
                e.e("收藏商品：" + object);
                ResponseModel o = JsonUtil.json2Object(object, ResponseModel.class);

                if (o.getCode() == 10000) {
                    ToastUtil.showToast(ProductDetailsActivity.this, collectCheckBox.isChecked() ? "取消收藏成功" : "收藏成功");

                    // Both boxes are flipped against their own current state, so they stay in step
                    // only if they already agree.
                    collectCheckBox.setChecked(!collectCheckBox.isChecked());
                    collectCheckBoxAlt.setChecked(!collectCheckBoxAlt.isChecked());
                } else if (o.getCode() == 60004 || o.getCode() == 60005) {
                    LoginActivity.actionStart(ProductDetailsActivity.this, 1, 1);
                } else {
                    ToastUtil.showToast(ProductDetailsActivity.this, collectCheckBox.isChecked() ? "取消收藏失败" : "收藏失败");
                }

            }
        });
    }

    /**
     * 提示限购并将购买数量重置为限购数量
     */
    private void resetToMaxBuyCount() {
        showLimitHint(getResources().getString(R.string.limited_count_buy_hint) + buyMax + "件");
        // Clamps the count to buyMax and writes it to both the dialog count and the page label,
        // e.g. buyMax 5 gives "5" and "5件".
        quantity = buyMax;
        buyCountView.setText("" + quantity);
        numSelectText.setText(quantity + "件");
        // Uses selectedSkuIndex, so it must point into the loaded SKU list.
        updateMinBuyCount(productDetails.getData().getSku().get(selectedSkuIndex).getMinBuyCount());
        updateBuyCount(quantity);

        // Closes the dialog so the user sees the corrected count on the page.
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
    }

    /**
     * 在弹出框里面检测购买的数量是否在限购的范围内
     * 如果在范围内则,则返回true,否则返回false
     */
    private boolean isQuantityInRange() {
        int index = numSelectText.getText().toString().indexOf("件");
        // Reads the dialog's count while the SKU dialog views exist, otherwise parses
        // numSelectText up to "件" ("3件" gives 3). numSelectText must therefore contain "件", as
        // resetToMaxBuyCount writes it.
        int ct = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        // Bounds are inclusive: with buyMin 1 and buyMax 5, counts 1 to 5 pass and 0 or 6 fail.
        return ct > buyMin - 1 && ct < buyMax + 1;
    }

    private LayoutInflater inflater;
    private View headerView;

    private void showLimitHint(String hint) {

        // The hint view is inflated once and reused by every toast; only its text changes.
        if (inflater == null) inflater = LayoutInflater.from(this);

        if (headerView == null) {
            headerView = inflater.inflate(R.layout.limit_hint_layout, null, false);
        }
        TextView tv = (TextView) headerView.findViewById(R.id.tv_hint);
        tv.setText(hint);
        final Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(headerView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // The share dialog opens only when every requested permission is granted; one
                // denial stops the loop, and an empty result array does nothing.
                if (grantResults.length > 0) {
                    boolean fl = false;
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            fl = true;
                        } else {
                            fl = false;
                            break;
                        }
                    }
                    if (fl) {
                        showShareDialog();
                    }
                }
                break;
        }
    }

    /**
     * 设置分享的内容和图片
     */
    private void prepareShareMedia(String thumImg) {
        // The share link is the H5 prefix followed by the goods id (a prefix with id 42 gives
        // prefix + "42"); without a prefix the link is an empty string.
        String shareUrl = productDetails.getData().getH5GoodsUrl() != null ? (productDetails.getData().getH5GoodsUrl() + productDetails.getData().getId()) : "";

        shareImage = new m(shareUrl);
        shareImage.setTitle(productDetails.getData().getName());
        shareImage.setDescription("我在示例购物平台发现了一个不错的商品，赶快来看看吧！");
        // The thumbnail is the first picture of the first SKU; when that picture list is null,
        // empty or starts with null, the app icon is used.
        if (productDetails.getData().getSku() != null && productDetails.getData().getSku().get(0) != null && productDetails.getData().getSku().get(0).getPicData() != null && productDetails.getData().getSku().get(0).getPicData().size() > 0 && productDetails.getData().getSku().get(0).getPicData().get(0) != null) {
            shareImage.setThumb(new UMImage(this, productDetails.getData().getSku().get(0).getPicData().get(0)));
        } else {
            shareImage.setThumb(new UMImage(this, R.mipmap.icon));
        }
    }

    /**
     * 弹出分享的自定义对话框
     */
    private void showShareDialog() {
        // Created once; shareImage, shareListener and the QR view are handed over at that time, so
        // prepareShareMedia must run before the first call.
        if (customDialog == null) {
            customDialog = new ShareDialog(this, shareImage, shareListener, createQrcodeView());
            Window win = customDialog.getWindow();
            win.setWindowAnimations(R.style.dialog_anim);
            win.setGravity(Gravity.BOTTOM);
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            customDialog.onWindowAttributesChanged(lp);
            customDialog.setCanceledOnTouchOutside(true);
        }
        customDialog.show();
    }

    /**
     * 动态生成二维码显示的图片
     *
     * @return 返回实现显示二维码图片的布局
     */
    private View createQrcodeView() {
        // Built once and cached: name, price and QR code are taken from the first call, and later
        // changes to the product are not reflected.
        if (popupView == null) {
            popupView = getLayoutInflater().inflate(R.layout.product_qrcode, null);
            RoundCornerImageView ivPreview = (RoundCornerImageView) popupView.findViewById(R.id.iv_preview);
            ivPreview.setRadius(getResources().getDimensionPixelSize(R.dimen.x20), true);
            if (productDetails.getData().getSku() != null && productDetails.getData().getSku().get(0) != null && productDetails.getData().getSku().get(0).getPicData() != null && productDetails.getData().getSku().get(0).getPicData().size() > 0 && productDetails.getData().getSku().get(0).getPicData().get(0) != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
                Glide.with(this).load(productDetails.getData().getSku().get(0).getPicData().get(0)).apply(options).into(ivPreview);
            } else {
                ivPreview.setImageResource(R.mipmap.icon);
            }
            ((TextView) popupView.findViewById(R.id.tv_name)).setText(productNameText.getText());
            LinearLayout layoutPrice = (LinearLayout) popupView.findViewById(R.id.ll_price);
            if (priceHidden) {
                layoutPrice.setVisibility(View.GONE);
            } else {
                layoutPrice.setVisibility(View.VISIBLE);
                ((TextView) popupView.findViewById(R.id.tv_price)).setText(productDetails.getData() != null && productDetails.getData().getSku() != null && productDetails.getData().getSku().size() > 0 && productDetails.getData().getSku().get(0) != null ? (productDetails.getData().getIsHealth() == 1 ? new DecimalFormat("0").format(productDetails.getData().getSku().get(0).getIntegralUseHratio()) : (hasMore ? ((productDetails.getData().getSku().get(0).getCurrentPrice()).equals("") ? "0" : (int) (Float.parseFloat(productDetails.getData().getSku().get(0).getCurrentPrice())) + "") : productDetails.getData().getSku().get(0).getCurrentPrice())) : "0.00");
            }
            final ImageView ivQrcd = (ImageView) popupView.findViewById(R.id.iv_qrcode);
            if (productDetails.getData() != null && productDetails.getData().getH5GoodsUrl() != null) {
                final String url = productDetails.getData().getH5GoodsUrl() + productDetails.getData().getId();
                // The QR bitmap is square, sized from dimen x131, and encodes the same link as the
                // share content.
                int widthAndHeight = getResources().getDimensionPixelSize(R.dimen.x131);
                qrcodeBitmap = PhoneUtils2.generateBitmap(url, widthAndHeight, widthAndHeight, false);
                final LinearLayout llSaveImg = (LinearLayout) popupView.findViewById(R.id.ll_save_img);
                if (qrcodeBitmap != null) {
                    ivQrcd.setImageBitmap(qrcodeBitmap);
                    llSaveImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The save button is hidden before the drawing cache is built so it
                            // does not appear in the saved image, and shown again after.
                            llSaveImg.setVisibility(View.INVISIBLE);
                            // Named by the current millisecond time, so each save gets a new file
                            // name.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            popupView.setDrawingCacheEnabled(true);
                            popupView.buildDrawingCache();
                            Bitmap cache = Bitmap.createBitmap(popupView.getDrawingCache(true));
                            PhoneUtils2.saveImageToGallery(ProductDetailsActivity.this, cache, fileName);
                            ToastUtil.showToast(ProductDetailsActivity.this, R.string.save_img_succ);
                            customDialog.dismiss();
                            popupView.destroyDrawingCache();
                            popupView.setDrawingCacheEnabled(false);
                            llSaveImg.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // Inside the first-build branch, so this toast appears at most once, whether the URL
            // was missing or QR generation returned null.
            if (qrcodeBitmap == null) {
                ToastUtil.showToast(this, R.string.qrcode_gen_error);
            }
        }
        return popupView;
    }


    /**
     * 立即购买到填写订单界面,流程:判断用户是否登录
     */
    private void buyNow() {
        // Not logged in goes to login; health goods (isHealth 1) use the health order screen, all
        // others the virtual order screen.
        if (UserSessionUtil.checkLoginState()) {
            if (productDetails.getData().getIsHealth() == 1) {
                submitHealthOrder();
            } else {
                submitVirtualOrder();
            }
        } else {
            LoginActivity.actionStart(this, 1, 1);
        }
    }

    private void submitHealthOrder() {
        int index = numSelectText.getText().toString().indexOf("件");
        int GoodsId = productDetails.getData().getId();
        // Count and SKU number come from the dialog views when they exist; otherwise from the page
        // label and from the selected SKU (hasSkuModels) or the first SKU.
        int number = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        String skuNumber = hasSkuModels ? (skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString())
                : (skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        // Closes the SKU dialog before leaving the page.
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        HSubmitOrderActivity.actionStart(this, GoodsId, number, skuNumber);
    }

    /**
     * 提交购买的订单
     */
    private void submitVirtualOrder() {
        Intent i = new Intent(this, VirtualOrderSubmitActivity.class);
        i.putExtra("goods_id", productDetails.getData().getId());
        i.putExtra("goods_type_id", productDetails.getData().getGoodsTypeId());
        i.putExtra("is_virtual", true);
        i.putExtra("supplier_id", productDetails.getData().getSupplierId());
        // With SKU models the selected SKU is used when the dialog views do not exist; without
        // them, the first SKU.
        if (hasSkuModels) {
            i.putExtra("sku_number", skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString());
        } else {
            i.putExtra("sku_number", skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        }
        int index = numSelectText.getText().toString().indexOf("件");
        i.putExtra("number", Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString()));
        i.putExtra("sale_type", promotionType);
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        startActivity(i);
    }

    /**
     * 提交订单到填写订单界面
     *
     * @param isFromCart 为true时同时传入秒杀活动的id
     */
    private void submitOrder(boolean isFromCart) {
        // Reading the views after dismiss is fine because dismissing does not clear skuNumberView
        // or buyCountView.
        int index = numSelectText.getText().toString().indexOf("件");
        if (skuDialog != null && skuDialog.isShowing()) {
            skuDialog.dismiss();
        }
        String skuNumber = hasSkuModels ? (skuNumberView == null ? findSelectedSku().getSkuNumber() : skuNumberView.getText().toString())
                : (skuNumberView == null ? productDetails.getData().getSku().get(0).getSkuNumber() : skuNumberView.getText().toString());
        int number = Integer.parseInt(buyCountView == null ? numSelectText.getText().toString().substring(0, index) : buyCountView.getText().toString());
        // From the cart the flash sale id is passed as well, so getSale must be non-null on this
        // path.
        if (isFromCart) {
            SubmitOrderActivity.actionStart(this, productDetails.getData().getId() + "", productDetails.getData().getGoodsTypeId() + "", false, number, skuNumber, true, isFromCart, productDetails.getData().getSale().getId(), productDetails.getData().getSupplierId(), promotionType);
        } else {
            SubmitOrderActivity.actionStart(this, productDetails.getData().getId() + "", productDetails.getData().getGoodsTypeId() + "", false, number, skuNumber, true, isFromCart, productDetails.getData().getSupplierId(), promotionType);
        }
    }
}
