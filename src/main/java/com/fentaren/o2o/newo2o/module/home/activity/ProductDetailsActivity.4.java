package com.fentaren.o2o.newo2o.module.home.activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.FlowLayout;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.ShoppingSelectView;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.module.home.adapter.MixedProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 商品详情页面
 */
public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener, OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {


    @ViewInject(id = R.id.rl_promotion)
    private RelativeLayout promotionLayout;
    @ViewInject(id = R.id.rl_manjian)
    private RelativeLayout fullReductionLayout;

    @ViewInject(id = R.id.tv_manjian_hint)
    private TextView fullReductionHintText;
    @ViewInject(id = R.id.rl_manzhe)
    private RelativeLayout discountRateLayout;
    @ViewInject(id = R.id.tv_manzhe_hint)
    private TextView discountRateHintText;
    @ViewInject(id = R.id.tv_min_num)
    private TextView minNumText;
    @ViewInject(id = R.id.tv_min_num_hint)
    private TextView minNumHintText;
    @ViewInject(id = R.id.tv_limited_count)
    private TextView limitedCountText;

    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.tv_product_name)
    private TextView productNameText;
    @ViewInject(id = R.id.tv_sale_price)
    private TextView salePriceText;
    @ViewInject(id = R.id.tv_sale_original_price)
    private TextView saleOriginalPriceText;
    @ViewInject(id = R.id.tv_sale_use_jifen)
    private TextView saleJifenText;
    @ViewInject(id = R.id.countdown_hint)
    private TextView countdownHintText;
    @ViewInject(id = R.id.countdown)
    private CountdownView countdownView;
    /*规格版面*/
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
    @ViewInject(id = R.id.tv_shipping_fee)
    private TextView shippingFeeText;
    /*商品组合*/
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout recommendLayout;
    @ViewInject(id = R.id.lrcyc_recommand)
    private LRecyclerView recommendList;

    @ViewInject(id = R.id.tv_num_select)
    private TextView numSelectText;
    /*轮播图*/
    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout circleContainer;

    /**
     * 根据促销标识来更新促销提示
     *
     * @param promotionText
     */
    private void showPromotionHint(String promotionText) {
        // promotionText must not be null. Only "1" selects the short tip; any other value selects
        // the full one.
        if (promotionText.equals("1")) {
            minNumHintText.setText(getResources().getString(R.string.promotion_tips_simple));
        } else {
            minNumHintText.setText(getResources().getString(R.string.promotion_tips));
        }
    }

    private TextView titleText;
    private int selectedCount;
    private int saleStatus;//活动状态
    private boolean hasMore;
    private int pageCount; //剩余可购买数量
    /**
     * 商品详情总bean实体
     */
    private ProductDetailsModel productDetails;
    /**
     * 分享dialog
     */
    ShareDialog customDialog;
    private ShoppingSelectView skuSelectView;
    private MixedProductAdapter recommendAdapter;
    /**
     * 活动商品购买限制
     */
    private int minBuyCount;
    private int maxBuyCount;
    private boolean isFlashSale;
    private int buyMin;
    private int buyMax;

    /**
     * 显示该商品参与的优惠活动标签
     */
    private void showDiscountHints() {
        StringBuilder mjBuilder = new StringBuilder();
        StringBuilder mzBuilder = new StringBuilder();
        List<ProductBean.GoodsDiscountInfosVo> list = productDetails.getData().getDiscountInfos();
        for (int i = 0; i < list.size(); i++) {
            ProductBean.GoodsDiscountInfosVo vo = list.get(i);
            // For each mode only the first entry's content is kept, because later entries are
            // skipped once the builder is non-empty.
            if (vo.getDiscountMode().equals("1")) {
                //满减
                if (TextUtils.isEmpty(mzBuilder.toString()))
                    mzBuilder.append(vo.getContent());
            } else if (vo.getDiscountMode().equals("2")) {
                //满折
                if (TextUtils.isEmpty(mjBuilder.toString()))
                    mjBuilder.append(vo.getContent());
            }
        }

        manzheText = mjBuilder.toString();
        manjianText = mzBuilder.toString();
        // Both rows are made visible first and then hidden one by one; when both texts exist, both
        // stay visible.
        fullReductionLayout.setVisibility(View.VISIBLE);
        discountRateLayout.setVisibility(View.VISIBLE);
        fullReductionHintText.setText(manzheText);
        discountRateHintText.setText(manjianText);
        if (TextUtils.isEmpty(manzheText) && TextUtils.isEmpty(manjianText)) {
            //两者都没有,隐藏促销标签布局
            promotionLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(manzheText)) {
            //没有满折,隐藏满减
            promotionLayout.setVisibility(View.VISIBLE);
            fullReductionLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(manjianText)) {
            //没有满减,隐藏满折
            promotionLayout.setVisibility(View.VISIBLE);
            discountRateLayout.setVisibility(View.GONE);
        }
    }

    private String manzheText;//显示满折
    private String manjianText;//显示满减

    /**
     * 显示规格价格
     *
     * @param sku 规格实体
     */
    private void showSkuPrice(ProductBean.SkuBean sku) {
        //小数部分使用单独的样式
        String currentPrice = sku.getSalePrice();
        SpannableString builder = new SpannableString(currentPrice);
        // The span runs from the decimal point to the end of the string, so "99.50" styles ".50".
        // A price with no point gets no styling.
        if (currentPrice.indexOf(".") != -1) {
            builder.setSpan(new TextAppearanceSpan(this, R.style.text_update_close), currentPrice.indexOf("."), currentPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        salePriceText.setText(builder);
        String price = "";
        // Health goods show the integral ratio as the struck-through price and never show the
        // points-deduction line.
        if (productDetails.getData().getIsHealth() == 1) {
            //福豆
            price = sku.getIntegralUseHratio() + "";
            //隐藏使用积分价格
            saleJifenText.setVisibility(View.GONE);
        } else {
            //人民币
            price = sku.getCurrentPrice();
            if (sku.getUseScore() == 1 && sku.getIntegralSaleRatio() != 0) {
                saleJifenText.setVisibility(View.VISIBLE);
                saleJifenText.setText(getResources().getString(R.string.fudou_dikou) + sku.getIntegralSaleRatio() + getResources().getString(R.string.yuan));
            } else {
                saleJifenText.setVisibility(View.GONE);
            }
        }

        saleOriginalPriceText.setText("¥" + price);
        // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG has to be passed together with
        // the strike-through flag.
        saleOriginalPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);


        //特卖活动倒计时开始
        if (saleStatus == 0) {
            //即将开始
            countdownHintText.setText(getResources().getString(R.string.time_to_sale_start));
        } else {
            //进行中
            countdownHintText.setText(getResources().getString(R.string.time_to_sale_end));
        }
        // The countdown is reset before the new time is set, so a previous SKU's timer does not
        // carry over.
        countdownView.reset();
        countdownView.setLeftTime(calcLeftTime(productDetails.getData().getSale().getBeginTime(), productDetails.getData().getSale().getEndTime(), productDetails.getData().getSale().getInterval()));
        if (countdownView != null) {
            countdownView.setOnTimeOverListener(this);
        }

    }

    /**
     * 计算倒计时的剩余时间
     *
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @param interval  当前倒计时间隔
     * @return
     */
    private Long calcLeftTime(String beginTime, String endTime, long interval) {
        // Both times must be numeric strings, or parseLong throws NumberFormatException.
        Long beginTimeLong = Long.parseLong(beginTime);
        Long endTimeLong = Long.parseLong(endTime);
        // While the sale is running (saleStatus 1) and the sale's own status is 0, the countdown
        // covers the full span, for example 5000 - 2000 = 3000. For any saleStatus other than 0 or
        // 1 the countdown is 0. Otherwise the given interval is used unchanged.
        if (saleStatus == 1) {
            if (productDetails.getData().getSale().getStatus() == 0) {
                interval = endTimeLong - beginTimeLong;
            }
        } else if (saleStatus != 0) {
            interval = 0;
        }
        return interval;
    }

    /**
     * 显示推荐商品列表
     *
     * @param products 推荐商品
     */
    private void showRecommend(final List<RecommandProductBean> products) {
        // A null or empty list leaves the recommendation section exactly as it was.
        if (products != null && products.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendAdapter = new MixedProductAdapter(this, products);
            LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(recommendAdapter);
            // Recommendations are laid out in three columns.
            recommendList.setLayoutManager(new GridLayoutManager(this, 3));
            GridItemDecoration decoration = new GridItemDecoration.Builder(this)
                    .setVertical(R.dimen.seperator_size_x6)
                    .setColorResource(R.color.white).build();
            recommendList.addItemDecoration(decoration);
            recommendList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    RecommandProductBean bean = products.get(position);
                    // Tapping a recommendation opens another instance of this page for that
                    // goods_id, with is_overdue_goods_show set.
                    Intent intent = new Intent(ProductDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("goods_id", bean.getGoodsId());
                    intent.putExtra("is_overdue_goods_show", true);
                    ProductDetailsActivity.this.startActivity(intent);
                }
            });
            recommendList.setLoadMoreEnabled(false);
            recommendList.setPullRefreshEnabled(false);
        }
    }

    private boolean priceHidden;

    /**
     * 显示特权价
     *
     * @param index
     */
    private void showPrivilegePrice(int index) {
        // A privilege price of 0, or priceHidden, hides both the label and the price.
        if (!priceHidden && productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() != 0) {
            privilegeRefText.setVisibility(View.VISIBLE);
            privilegeRefPriceText.setVisibility(View.VISIBLE);
            privilegeRefPriceText.setText("¥ " + (long) productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() + "元起");
        } else {
            privilegeRefText.setVisibility(View.GONE);
            privilegeRefPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示出厂指导价
     */
    private void showFactoryPrice(int index) {
        if (!priceHidden && productDetails.getData().getSku().get(index).getFactoryGuidePrice() != 0) {
            //特权价大于9999时出厂指导价显示在下方
            if (productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() != 0
                    && (long) productDetails.getData().getSku().get(index).getPrivilegeReferencePrice() > 9999) {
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

            // The cast to long drops any fraction, so 12345.6 is shown as "¥ 12345元".
            String factoryGuidePrice = "¥ " + (long) productDetails.getData().getSku().get(index).getFactoryGuidePrice() + "元";
            SpannableString factoryGuidPriceSpan = new SpannableString(factoryGuidePrice);
            // The strike-through span covers everything except the trailing "元".
            if (factoryGuidePrice.length() - 1 > 0) {
                factoryGuidPriceSpan.setSpan(new StrikethroughSpan(), 0, factoryGuidePrice.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            factoryGuidePriceText.setText(factoryGuidePrice);
            factoryGuidPriceBelowView.setText(factoryGuidePrice);
        } else {
            factoryGuideText.setVisibility(View.GONE);
            factoryGuidePriceText.setVisibility(View.GONE);
            factoryGuideBelowText.setVisibility(View.GONE);
            factoryGuidPriceBelowView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示运费还是包邮
     *
     * @param count
     */
    private void showFreight(int count) {
        double totalFee = 0;
        // Without data or a freight template, the product is shown as free shipping.
        if (productDetails.getData() == null || productDetails.getData().getFreightTemplateDetail() == null) {
            shippingFeeText.setText("包邮");
            return;
        }
        // Below the first-piece count only the first fee applies. From there on, each started
        // block of renewPiece items adds renewFee. Example: firstPiece 2, firstFee 10, renewPiece
        // 3, renewFee 5, count 7 gives ceil(5/3) = 2, so 10 + 2*5 = 20.00. When count equals
        // firstPiece the fee is just firstFee.
        if (count < productDetails.getData().getFreightTemplateDetail().getFirstPiece()) {
            totalFee = productDetails.getData().getFreightTemplateDetail().getFirstFee();
        } else {
            double firstPieceFee = productDetails.getData().getFreightTemplateDetail().getFirstFee();
            double fee = (count - productDetails.getData().getFreightTemplateDetail().getFirstPiece()) * 1.0 / productDetails.getData().getFreightTemplateDetail().getRenewPiece();
            double nowFee = Math.ceil(fee);
            double renewFee = productDetails.getData().getFreightTemplateDetail().getRenewFee();
            totalFee = firstPieceFee + nowFee * renewFee;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // A computed fee of 0 is shown as free shipping, the same as having no template.
        if (totalFee != 0) {
            // For health goods the fee is shown in 健康福豆 instead of yuan.
            if (productDetails.getData().getIsHealth() == 1) {
                shippingFeeText.setText(df.format(totalFee) + "健康福豆");
            } else {
                shippingFeeText.setText("¥ " + df.format(totalFee));
            }

        } else {
            shippingFeeText.setText("包邮");
        }
    }

    /**
     * 设置限购数量说明
     */
    private void showLimitCount(ProductDetailsModel productDetails) {
        limitedCountText.setVisibility(View.VISIBLE);
        // Logged-out users only see the minimum-order text, and buyMin, buyMax and isFlashSale
        // keep their previous values.
        if (UserSessionUtil.checkLoginState()) {
            if ((productDetails.getData().getMaxBuyCount() != 0)) {
                //限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple) + getResources().getString(R.string.limited_count) + productDetails.getData().getMaxBuyCount() + "件");
            } else {
                //最低限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
            }
            // Remaining quota is the maximum minus what the user has already bought. For example,
            // a max of 10 with 7 bought leaves 3.
            pageCount = productDetails.getData().getMaxBuyCount() - productDetails.getData().getUserBuyCount();
            if (pageCount > 0) {
                // This is true exactly when the remainder is below the minimum order, for example
                // 3 left against a minimum of 5; the product then cannot be bought.
                if (pageCount <= minBuyCount && pageCount != minBuyCount) {
                    //剩余可购数量小于最少起订数量
                    isFlashSale = true;
                } else {
                    buyMin = minBuyCount;
                    // The purchase range runs from the minimum up to the smaller of the remaining
                    // quota and maxBuyCount.
                    buyMax = pageCount > maxBuyCount ? maxBuyCount : pageCount;
                    isFlashSale = false;
                }

            } else {
                // A maxBuyCount of 0 means there is no purchase limit, so a non-positive remainder
                // does not block buying.
                if (productDetails.getData().getMaxBuyCount() == 0) {
                    buyMin = minBuyCount;
                    buyMax = maxBuyCount;
                    isFlashSale = false;
                } else {
                    isFlashSale = true;
                }
            }
        } else {
            //最低限购
            limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
        }
    }

    private void refreshLimitCount() {
        if (productDetails != null) {
            if ((productDetails.getData().getMaxBuyCount() != 0)) {
                //限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple) + getResources().getString(R.string.limited_count) + productDetails.getData().getMaxBuyCount() + "件");
            } else {
                //最低限购
                limitedCountText.setText(minNumText.getText().toString() + getResources().getString(R.string.promotion_tips_simple));
            }
        }
    }


    /**
     * 根据规格是否有货更新规格选项的状态
     *
     * @param index 大类的标号
     */
    private void updateSkuButton(int index, int childIndex, int skuIndex) {
        // Each spec group is expected to take two children of skuSelectView, with its FlowLayout
        // second, so group 0's options sit at child 1 and group 1's at child 3.
        FlowLayout flowLayout = (FlowLayout) skuSelectView.getChildAt((index * 2) + 1);
        RadioButton childButton = (RadioButton) flowLayout.getChildAt(childIndex);
        // A SKU counts as in stock whenever getBought() is non-zero; otherwise its option becomes
        // unclickable and gets the no-stock background.
        if (productDetails.getData().getSku().get(skuIndex).getBought() != 0) {
            //有货
            childButton.setClickable(true);
            childButton.setTextColor(getResources().getColorStateList(R.color.product_property_rb_text));
            childButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            childButton.setBackgroundResource(R.drawable.product_property_bg);
        } else {
            //售完
            childButton.setClickable(false);
            childButton.setTextColor(getResources().getColor(R.color.text_half_alpha_999999));
            childButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            childButton.setBackgroundResource(R.drawable.product_property_bg_no_stock);
        }
    }

    /**
     * key是skuModelList大类中children的pid;value是skuModelList大类中每个children的modelNumberKey
     */
    private HashMap<String, String> paramsMap;

    /**
     * 构建全部的规格信息
     *
     * @param key
     */
    private void buildSkuMap(String key) {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // Keys are runs of segments that each end in "e". Splitting drops that "e", so it is added
        // back below: "12e34e" gives "12" and "34", compared as "12e" and "34e".
        String[] split = key.split("e");
        List<ProductBean.SkuModelListBean> skuModelList = productDetails.getData().getSkuModelList();
        if (skuModelList == null || skuModelList.size() <= 0) return;
        for (int i = 0; i < skuModelList.size(); i++) {
            if (skuModelList.get(i).getChildList() == null || skuModelList.get(i).getChildList().size() == 0) {
                continue;
            }
            for (int j = 0; j < skuModelList.get(i).getChildList().size(); j++) {
                //开始循环和 key里面是否包含modelNumberKey的字段
                for (int k = 0; k < split.length; k++) {
                    String modelNumberKey = split[k];
                    modelNumberKey = modelNumberKey + "e";
                    if (modelNumberKey.equals(skuModelList.get(i).getChildList().get(j).getModelNumberKey())) {
                        // The map is keyed by the child's pid, which must equal the id of its
                        // parent group, since the select methods look up entries by group id. A
                        // later match in the same group replaces the earlier one, and entries are
                        // never removed here.
                        paramsMap.put(skuModelList.get(i).getChildList().get(j).getPid() + "", skuModelList.get(i).getChildList().get(j).getModelNumberKey());
                    }
                }
            }
        }

    }

    /**
     * 根据SKU的构成种类来判断用不用的方法
     */
    private void selectByCount() {
        if (paramsMap == null || paramsMap.size() == 0) return;
        // The dispatch is by the number of groups that have a selection; four or more groups
        // update nothing.
        switch (paramsMap.size()) {
            case 1:
                selectSingleLevel();
                break;
            case 2:
                selectTwoLevels();
                break;
            case 3:
                selectThreeLevels();
                break;
        }
    }

    /**
     * 处理两位规格组合的方法
     */
    private void selectTwoLevels() {
        // First group 1 is refreshed against the choice in group 0, then group 0 against the
        // choice in group 1.
        selectSkuPair(1, 0);
        selectSkuPair(0, 1);
    }

    /**
     * 处理三维SKU规格的方法
     */
    private void selectThreeLevels() {
        // Each group is refreshed in turn against the selections in the other two.
        selectSkuCombination(0, 1, 2);
        selectSkuCombination(1, 0, 2);
        selectSkuCombination(2, 0, 1);
    }

    /**
     * 处理三维规格
     *
     * @param index1
     * @param index2
     * @param index3
     */
    private void selectSkuCombination(int index1, int index2, int index3) {
        // The selections in the other two groups narrow which SKUs can mark each option of group
        // index1 as in stock or sold out.
        String skuIndex1 = paramsMap.get(productDetails.getData().getSkuModelList().get(index2).getId() + "");
        String skuIndex2 = paramsMap.get(productDetails.getData().getSkuModelList().get(index3).getId() + "");
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(index1).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                if (productDetails.getData().getSku().get(k).getModelNumber().contains(skuIndex1)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(skuIndex2)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(productDetails.getData().getSkuModelList().get(index1).getChildList().get(j).getModelNumberKey())) {
                    updateSkuButton(index1, j, k);
                }
            }
        }
    }

    /**
     * 处理双重规格
     *
     * @param changedPosition 需要更新状态的规格大类的index
     * @param changingIndex   已选规格大类的index
     */
    private void selectSkuPair(int changedPosition, int changingIndex) {
        String pid = productDetails.getData().getSkuModelList().get(changingIndex).getId() + "";
        // The pid is the group id, matching how buildSkuMap keys paramsMap by child pid.
        String modelNumberKey = paramsMap.get(pid);
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(changedPosition).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                // The matching uses substring tests, so a SKU matches when its modelNumber
                // contains both keys, in any order.
                if (productDetails.getData().getSku().get(k).getModelNumber().contains(modelNumberKey)
                        && productDetails.getData().getSku().get(k).getModelNumber().contains(productDetails.getData().getSkuModelList().get(changedPosition).getChildList().get(j).getModelNumberKey())) {
                    updateSkuButton(changedPosition, j, k);
                }
            }
        }
    }

    /**
     * 处理单规格商品
     */
    private void selectSingleLevel() {
        for (int j = 0; j < productDetails.getData().getSkuModelList().get(0).getChildList().size(); j++) {
            for (int k = 0; k < productDetails.getData().getSku().size(); k++) {
                // With a single group, an option's key must equal the whole modelNumber rather
                // than merely be contained in it.
                if (productDetails.getData().getSkuModelList().get(0).getChildList().get(j).getModelNumberKey().equals(productDetails.getData().getSku().get(k).getModelNumber())) {
                    updateSkuButton(0, j, k);
                }
            }
        }
    }

    /**
     * 查找当前选择的是哪个sku
     *
     * @return
     */
    private ProductBean.SkuBean findSelectedSku() {
        ProductBean.SkuBean skuBean = null;
        //拼接处key
        StringBuilder key = new StringBuilder();
        if (paramsMap != null && paramsMap.size() != 0) {
            for (String keyItem : paramsMap.keySet()) {
                key.append(paramsMap.get(keyItem));
            }
        }

        //在skulist中查找是否包含
        List<ProductBean.SkuBean> skuList = productDetails.getData().getSku();
        // paramsMap iterates in no fixed order, but that does not matter: each segment is tested
        // separately with contains().
        String[] split = key.toString().split("e");
        for (int i = 0; i < skuList.size(); i++) {
            for (int j = 0; j < split.length; j++) {
                String modelNumber = split[j] + "e";
                // A SKU is taken only when its modelNumber contains every segment. The first SKU
                // that fully matches wins, and null is returned when none does.
                if (skuList.get(i).getModelNumber().contains(modelNumber)) {
                    if (j == split.length - 1) {
                        skuBean = skuList.get(i);
                    }
                } else {
                    break;
                }
            }
            if (skuBean != null)
                break;
        }
        return skuBean;
    }
}
