package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Dialog;
import android.graphics.Paint;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fanwe.library.h.e;
import com.spans.text.ComplexTextBuildr;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.FlowRadioGroup;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnLoadMoreListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.shoppingSelection.OnSelectedListener;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.ViewpagerManager;
import com.fentaren.o2o.newo2o.module.home.adapter.CommentAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsModel;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductResponse;
import com.fentaren.o2o.newo2o.module.home.bean.ViewPagerBeseBean;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.module.home.customView.ScrollviewNestedRecyclerview;
import com.fentaren.o2o.newo2o.module.home.listener.ViewPagerClickListener;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener, OnLoadMoreListener, OnRefreshListener, OnSelectedListener, CountdownView.OnTimeOverListener, ViewPagerClickListener {

    @ViewInject(id = R.id.btn_reload)
    private Button reloadBt;
    @ViewInject(id = R.id.ll_circle_container)
    private LinearLayout llCircle;
    @ViewInject(id = R.id.tv_original_price)
    private TextView tvOldPrice;
    @ViewInject(id = R.id.tv_price)
    private TextView tvPrice;
    @ViewInject(id = R.id.vp_product)
    private ViewPager vpProduct;
    @ViewInject(id = R.id.tv_product_name)
    private TextView tvProductName;
    @ViewInject(id = R.id.sl_goods_details)
    private ScrollviewNestedRecyclerview slRecg;
    @ViewInject(id = R.id.loading_layout)
    private LinearLayout loadingLayout;
    @ViewInject(id = R.id.fl_comment_title)
    private FlowRadioGroup fl_comment_title;
    @ViewInject(id = R.id.tv_sold_count)
    private TextView tvSoldCount;
    @ViewInject(id = R.id.tv_use_jifen)
    private TextView tvUseJifen;
    @ViewInject(id = R.id.tv_hint_content)
    private TextView tvHintContent;
    @ViewInject(id = R.id.tv_stock)
    private TextView tvStock;
    private ViewpagerManager viewpagerManager;
    /**
     * A response holding fewer items than this is treated as the last page.
     */
    private int mPageSize = 5;  //服务器分页请求每页项数
    @ViewInject(id = R.id.tv_product_hint)
    private TextView tvProductHint;
    @ViewInject(id = R.id.tv_goodpercent)
    private TextView tvGoodPercent;
    @ViewInject(id = R.id.tv_goodpercent_hint)
    private TextView tvGoodpercentHint;
    @ViewInject(id = R.id.rl_good_percent)
    private RelativeLayout rlGoodPercent;
    @ViewInject(id = R.id.recyc_news_content)
    private LRecyclerView mRecyclerView;

    private ProductDetailsModel productDetailsModel;
    private int buyNumber = 1;
    /**
     * -1 means no sale. saleId is sent to the recommend list only when it is set.
     */
    private int saleId = -1;
    private int goodsId;
    ShareDialog customDialog;
    private int selectCommentIndex = 0;
    /**
     * The server's comment pages start at 1.
     */
    private int commentCurrentIndex = 1; //服务器分页请求当前页
    private int pageCount = 0;
    @ViewInject(id = R.id.cb_to_collect)
    private CheckBox cbToCollect;
    @ViewInject(id = R.id.cb_to_collect_1)
    private CheckBox cb_to_collect_1;
    private ArrayList<ViewPagerBeseBean> viewPagerBeseBeanArrayList;
    @ViewInject(id = R.id.tv_no_more)
    private TextView tvNoMore;
    private CommentAdapter commentAdapter;

    private TextView tvTitle;
    private Dialog skuDialog;
    private Button btFlashSale;
    @ViewInject(id = R.id.tv_select)
    private TextView tvSelect;
    @ViewInject(id = R.id.tv_num_select)
    private TextView tvNumSelect;
    @ViewInject(id = R.id.tv_min_num)
    private TextView tvMinNum;
    @ViewInject(id = R.id.rl_promotion)
    private RelativeLayout rl_promotion;
    private DecimalFormat df;
    @ViewInject(id = R.id.rl_cost_free)
    private RelativeLayout rl_cost_free;
    @ViewInject(id = R.id.tv_cost_free_discprition)
    private TextView tv_cost_free_discprition;
    private boolean isVipGood;
    private boolean isSeckill;
    private boolean isVipEvaluation;
    private boolean isIntPrice;
    private boolean isNew;
    private int flashSaleStatus;
    private ProductBean.SkuBean mCurrentSku;
    private int min;
    private int buyCount;
    private int typeFlag;

    private void requestRecommendProducts(int productId) {

        OkhttpUtil.ToastCallback back = new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                e.e("推荐商品：" + s);
                RecommandProductResponse recommandProductResponse = JsonUtil.json2Object(s, RecommandProductResponse.class);
                // Recommendations are shown only for code 10000 with a non-empty list whose first
                // element is present. Every other result shows the server message instead.
                if (recommandProductResponse.getCode() == 10000 && recommandProductResponse.getData() != null && recommandProductResponse.getData().size() > 0 && recommandProductResponse.getData().get(0) != null) {
                    List<ProductBean> datas = recommandProductResponse.getData();
                    showRecommend(datas);
                } else {
                    ToastUtil.showToast(ProductDetailsActivity.this, recommandProductResponse.getMsg());
                }
            }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", productId);
        if (saleId != -1) {
            params.put("saleId", saleId);
        }
        OkhttpUtil.get(UrlConfig.getHostURL(), "/goodsCenter/app/goods/v1/getRecommendList", params, back);
    }

    private void requestComments(int goodsId, final int evaluationType) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("level", evaluationType);
        params.put("page", commentCurrentIndex);
        params.put("pageSize", mPageSize);
        params.put("evaluateType", isVipEvaluation ? 1 : 0);

        OkhttpUtil.ToastCallback back = new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                // isFirst is false only until the first comment request finishes. The first load
                // shows no loading overlay, and every later page or filter change does.
                if (!isFirst)
                    ViewUtils.showView(loadingLayout, true);
            }

            @Override
            public void onFinish() {
                isFirst = true;
                ViewUtils.showView(loadingLayout, false);
            }

            @Override
            public void onSuccess(String s) {
                e.e(s);
                ProductDetailsCommentListModel bean = JsonUtil.json2Object(s, ProductDetailsCommentListModel.class);
                if (bean != null && bean.getCode() == 10000 && bean.getData() != null && bean.getData().getList() != null && bean.getData().getList().size() > 0) {
                    bindComments(bean.getData());
                    mRecyclerView.refreshComplete(bean.getData().getList().size());
                    // A short page marks the end. With mPageSize 5, a page of 3 stops further
                    // loading. A last page of exactly 5 leads to one more request, which comes
                    // back empty and ends the list in the else branch.
                    if (bean.getData().getList().size() < mPageSize) {
                        mRecyclerView.setNoMore(true);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty first page on the all filter (level 0) means the product has no
                    // reviews, so the tabs and the good-percent block are hidden. An empty page
                    // anywhere else only ends the list.
                    if (commentCurrentIndex == 1 && evaluationType == 0) {
                        tvNoMore.setVisibility(View.VISIBLE);
                        fl_comment_title.setVisibility(View.GONE);
                        tvGoodPercent.setVisibility(View.GONE);
                        tvGoodpercentHint.setVisibility(View.GONE);
                        rlGoodPercent.setVisibility(View.GONE);
                    } else {
                        mRecyclerView.setNoMore(true);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

        };
        OkhttpUtil.get(UrlConfig.getHostURL(),
                "/tradeCenter/evaluation/v1/goodsEvaluationList", params,
                back);
    }

    private boolean isFirst = false;

    /**
     * The counts and tabs are refreshed on every page. Page 1 replaces the adapter data and later
     * pages append to it. The page number advances only when a non-empty list was bound.
     */
    private void bindComments(ProductDetailsCommentListModel.DataBean data) {

        if (data.getEvaluationCountVO() != null) {
            tvGoodPercent.setText(data.getEvaluationCountVO().getFeedbackRatio() + "%");
            showCommentFilterTabs(data.getEvaluationCountVO());
        }

        if (data.getList() == null || data.getList().size() == 0)
            return;
        List<ProductDetailsCommentListModel.DataBean.CommmentBean> commmentBeens = data.getList();
        // The adapter receives a new list, not the response's own list.
        List<ProductDetailsCommentListModel.DataBean.CommmentBean> tempData = new ArrayList<>();
        tempData.addAll(commmentBeens);
        if (commentCurrentIndex == 1) {
            commentAdapter.setData(tempData);
        } else {
            commentAdapter.addData(tempData);
        }
        commentCurrentIndex++;
    }

    /**
     * 评价Tabs
     */
    private void showCommentFilterTabs(ProductDetailsCommentListModel.DataBean.EvaluationCountVOBean evaluationCountVO) {
        // The tabs and their listener are recreated on every call, so the tabs always match the
        // latest counts.
        fl_comment_title.removeAllViews();
        fl_comment_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                e.e("requestCommets checkId=" + checkedId + "/selectCommentIndex=" + selectCommentIndex);
                if (checkedId != -1) {
                    // Every page response rebuilds the tabs and re-checks the tab at
                    // selectCommentIndex, which fires this listener again. Comparing indices stops
                    // that re-check from restarting the list; only a real tab change resets
                    // paging.
                    if (selectCommentIndex != fl_comment_title.getCheckedRadioButtonIndex()) {
                        tvNoMore.setVisibility(View.GONE);
                        // Paging is reset before the new request: the old items are cleared, the
                        // page goes back to 1 and the recycler's no-more state is reset. Otherwise
                        // the first page of the new filter would be appended to the old list.
                        pageCount = 0;
                        selectCommentIndex = fl_comment_title.getCheckedRadioButtonIndex();
                        RadioButton rb = (RadioButton) fl_comment_title.getChildAt(selectCommentIndex);
                        commentAdapter.clearData();
                        commentCurrentIndex = 1;
                        mRecyclerView.setReset();
                        // The tag is the Integer level set in addCommentTab. The cast relies on
                        // every tab in this group being built there.
                        requestComments(goodsId, (int) rb.getTag());
                        e.e("requestCommets(3715,(int)rb.getTag());" + rb.getTag());
                    }
                }
            }
        });


        // Tabs with a zero count are left out, so a tab's position is not its level. The level
        // always comes from the tag: 0 for all, then 5 down to 1 from very satisfied to very
        // unsatisfied.
        if (evaluationCountVO != null) {
            if (evaluationCountVO.getTotalEvaluationNumber() != 0)
                addCommentTab(evaluationCountVO.getTotalEvaluationNumber(), "全部", 0);
            if (evaluationCountVO.getGreatSatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getGreatSatisfactionNumber(), "非常满意", 5);
            if (evaluationCountVO.getSatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getSatisfactionNumber(), "满意", 4);
            if (evaluationCountVO.getGeneralNumber() != 0)
                addCommentTab(evaluationCountVO.getGeneralNumber(), "一般", 3);
            if (evaluationCountVO.getDisSatisfactedNumber() != 0)
                addCommentTab(evaluationCountVO.getDisSatisfactedNumber(), "不满意", 2);
            if (evaluationCountVO.getGreateUnsatisfactionNumber() != 0)
                addCommentTab(evaluationCountVO.getGreateUnsatisfactionNumber(), "非常不满意", 1);
            // selectCommentIndex is a position. If the rebuilt group has fewer tabs than that
            // position, no tab ends up checked.
            if (fl_comment_title.getChildCount() != 0)
                refreshCommentTabChecked();
        }
    }

    private void refreshCommentTabChecked() {
        for (int i = 0; i < fl_comment_title.getChildCount(); i++) {
            RadioButton rb = (RadioButton) fl_comment_title.getChildAt(i);
            if (i == selectCommentIndex) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
    }

    /**
     * 动态加入评价类型标签
     */
    private void addCommentTab(int number, String text, int level) {
        RadioButton textView = new RadioButton(this);
        textView.setMaxEms(15);
        textView.setText(text + "  " + number);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(getResources().getColorStateList(R.color.comment_rb_text));
        textView.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        textView.setBackgroundResource(R.drawable.product_comment_bg);
        int padding = (int) getResources().getDimension(R.dimen.x20);
        textView.setPadding(padding, 0, padding, 0);
        fl_comment_title.addView(textView);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        int height = (int) getResources().getDimension(R.dimen.y56);
        textView.setHeight(height);
        // This replaces the earlier horizontal-only gravity, so the text is centered both ways.
        textView.setGravity(Gravity.CENTER);
        layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.x16), (int) getResources().getDimension(R.dimen.y26));
        textView.setLayoutParams(layoutParams);
        // The level read back by the tab listener.
        textView.setTag(level);
    }

    private void setScrollViewVisible(boolean isVisible) {
        slRecg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The scroll position goes back to the top whenever visibility changes.
        slRecg.scrollTo(0, 0);
    }

    private void bindProductData(ProductDetailsModel bean) {
        int skuPosition = getSelectSkuIndex();
        if (bean.getData().getSku() != null && bean.getData().getSku().size() > 0) {
            mCurrentSku = bean.getData().getSku().get(skuPosition);
            // The buy quantity restarts at the selected sku's minimum. min keeps that floor and
            // buyCount keeps the sku's maximum.
            buyNumber = bean.getData().getSku().get(skuPosition).getMinBuyCount();
            min = buyNumber;
            buyCount = bean.getData().getSku().get(skuPosition).getMaxBuyCount();
        }
        // Seckill is cleared on every bind.
        isSeckill = false;
        //渲染限购数量
        showLimitCount(bean);

//如果是保健服打√ 如果是自营的红色打√标识
        if (bean.getData().getIsHealth() == 1) {
            //是健康服的商品
            ComplexTextBuildr complexTextBuildr = new ComplexTextBuildr("ImageSpan", new ImageSpan(getApplicationContext(),
                    R.mipmap.spxq_dajiankang_icon), 1).append("\t" + bean.getData().getName());
            tvProductName.setText(complexTextBuildr);
        } else if (bean.getData().getIsOwn() == 1) {
            //是自营的商品
            ComplexTextBuildr complexTextBuildr = new ComplexTextBuildr("ImageSpan", new ImageSpan(getApplicationContext(),
                    R.mipmap.spxq_ziying_icon), 0).append("\t" + bean.getData().getName());
            tvProductName.setText(complexTextBuildr);
        } else {
            tvProductName.setText(bean.getData().getName());
        }
        tvSoldCount.setText("已售" + bean.getData().getBuyCountMax() + "件");
        if (bean.getData().getSale() != null) {
            // Stock is called low below 10. A sale product counts saleInventory and any other
            // product counts bought, so a saleInventory of 3 shows 仅剩3件.
            if (bean.getData().getSku().get(skuPosition).getSaleInventory() < 10) {
                tvStock.setVisibility(View.VISIBLE);
                tvStock.setTextColor(getResources().getColor(R.color.main_colors));
                tvStock.setText("仅剩" + (bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() : bean.getData().getSku().get(skuPosition).getBought()) + "件");
            } else {
                tvStock.setVisibility(View.GONE);
            }
        } else {
            if (bean.getData().getSku().get(skuPosition).getBought() < 10) {
                tvStock.setVisibility(View.VISIBLE);
                tvStock.setTextColor(getResources().getColor(R.color.main_colors));
                tvStock.setText("仅剩" + (bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() : bean.getData().getSku().get(skuPosition).getBought()) + "件");
            } else {
                tvStock.setVisibility(View.GONE);
            }
        }

        if (bean.getData().getAdsMessage() != null && !bean.getData().getAdsMessage().equals("")) {
            tvProductHint.setVisibility(View.VISIBLE);
            tvProductHint.setText(bean.getData().getAdsMessage());
        } else {
            tvProductHint.setVisibility(View.GONE);
        }
        // Two fixed decimals, so 12.5 formats as 12.50.
        df = new DecimalFormat("0.00");

        // For VIP evaluation the price block is skipped and the price views keep their earlier
        // text.
        if (!isVipEvaluation) {
            if (productDetailsModel.getData().getSale() != null) {
                isNew = productDetailsModel.getData().getSale().getIsReminded() == 1;
                flashSaleStatus = productDetailsModel.getData().getSale().getStatus();
                showSkuPrice(productDetailsModel.getData().getSku().get(skuPosition));
            } else if (isVipGood && productDetailsModel.getData().getSku().get(0).getVipDiscount() != 0) {
                String vipPrice = "" + bean.getData().getSku().get(skuPosition).getVipDiscountPrice();
                tvPrice.setText(vipPrice);
                tvOldPrice.setVisibility(View.VISIBLE);
                tvOldPrice.setText("¥" + bean.getData().getSku().get(skuPosition).getCurrentPrice());
                tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (bean.getData().getIsHealth() == 1) {
                // Health products show the integral ratio with no decimals. DecimalFormat rounds
                // half-even, so 12.5 shows as 12 and 13.5 as 14.
                tvPrice.setText(new DecimalFormat("0").format(bean.getData().getSku().get(skuPosition).getIntegralUseHratio()));
            } else if (isIntPrice) {
                // An empty price shows as 0. Any other price is truncated toward zero, so "12.99"
                // shows as 12. A non-numeric price throws NumberFormatException.
                tvPrice.setText(bean.getData().getSku().get(skuPosition).getCurrentPrice().equals("") ? "0" : (int) Float.parseFloat(bean.getData().getSku().get(skuPosition).getCurrentPrice()) + "");
            } else {
                String currentPrice = bean.getData().getSku().get(skuPosition).getCurrentPrice();
                tvPrice.setText(currentPrice);
            }
        }
        // The buy buttons are enabled only when the same stock figure used for the low-stock hint
        // is above zero.
        updateBuyButtons(bean.getData().getSale() != null ? bean.getData().getSku().get(skuPosition).getSaleInventory() > 0 : bean.getData().getSku().get(skuPosition).getBought() > 0);

        tvSelect.setText(bean.getData().getSku().get(skuPosition).getSkuTitle());

        if (isVipGood && productDetailsModel.getData().getSku().get(0).getVipDiscount() != 0) {
            tvUseJifen.setVisibility(View.VISIBLE);
            tvUseJifen.setText(bean.getData().getSku().get(skuPosition).getVipDiscount() * 10 + getResources().getString(R.string.vip_hint));
        } else {
            //如果是保健品就不显示这个规则
            if (bean.getData().getIsHealth() == 1) {
                tvUseJifen.setVisibility(View.GONE);
            } else {
                // The points-deduction hint needs both useScore == 1 and a non-zero ratio.
                if (bean.getData().getSku().get(skuPosition).getUseScore() == 1 && bean.getData().getSku().get(skuPosition).getIntegralUseRatio() != 0) {

                    tvUseJifen.setVisibility(View.VISIBLE);
                    tvUseJifen.setText(getResources().getString(R.string.fudou_dikou)
                            + bean.getData().getSku().get(skuPosition).getIntegralUseRatio()
                            + getResources().getString(R.string.yuan));

                } else {
                    tvUseJifen.setVisibility(View.GONE);
                }
            }
        }
        buildSkuMap(bean.getData().getSku().get(skuPosition).getModelNumber());
        //轮播
        List<String> pictures = bean.getData().getSku().get(skuPosition).getPicData();
        // The carousel is rebuilt only when the sku has pictures. Otherwise the previous images
        // stay.
        if (pictures != null && pictures.size() > 0) {
            viewPagerBeseBeanArrayList = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                // A final copy per iteration lets each anonymous bean return its own picture.
                final String picture = pictures.get(i);
                ViewPagerBeseBean viewPagerBeseBean = new ViewPagerBeseBean() {
                    @Override
                    public String getImageUrl() {
                        return picture;
                    }
                };
                viewPagerBeseBeanArrayList.add(viewPagerBeseBean);
            }

            // The view pager is bound the first time and refreshed through the existing manager
            // after that.
            if (viewpagerManager != null) {
                refreshViewPager(vpProduct, llCircle, viewPagerBeseBeanArrayList);
            } else {
                bindViewPagerItem(vpProduct, llCircle, viewPagerBeseBeanArrayList);
            }
        }

        tvNumSelect.setText(buyNumber + "件");
        tvHintContent.setText(Html.fromHtml("<font color=\"#666666\">本商品由</font><font color=\"#e6212a\">" + bean.getData().getSupplierName() + "</font><font color=\"#666666\">商家提供发货及售后服务</font>"));

        tvMinNum.setText("" + bean.getData().getSku().get(skuPosition).getMinBuyCount());

        showPromotionHint(bean.getData().getSku().get(skuPosition).getMinBuyCount() + "");
        //限购数量
        refreshLimitCount();
        // The loading overlay is shown before the description web view starts loading.
        if (productDetailsModel.getData().getDescription() != null && !productDetailsModel.getData().getDescription().equals("")) {
            ViewUtils.showView(loadingLayout, true);
            initWebView();
        }

        showFactoryPrice(skuPosition);

        showPrivilegePrice(skuPosition);

        // Freight is computed for buyNumber, which was reset to the sku minimum above.
        showFreight(buyNumber);

        if (productDetailsModel.getData().getTag() != null) {
            productDetailsModel.getData().getTag().size();
        }

        cbToCollect.setChecked((productDetailsModel.getData().getIsCollection() != 0));
        cb_to_collect_1.setChecked((productDetailsModel.getData().getIsCollection() != 0));

        // The flash-sale button inside the SKU dialog is updated only while that dialog is
        // showing.
        if (productDetailsModel.getData().getSale() != null && skuDialog != null && skuDialog.isShowing()) {
            updateFlashSaleButton(mCurrentSku.getSaleInventory() > 0, btFlashSale);
        }

        // The promotion row is hidden for VIP-discounted goods or when there is no usable discount
        // info. typeFlag is set to 2 before the hints are built.
        if ((isVipGood && productDetailsModel.getData().getSku().get(0).getVipDiscount() != 0)
                || productDetailsModel.getData().getDiscountInfos() == null || productDetailsModel.getData().getDiscountInfos().size() <= 0 || productDetailsModel.getData().getDiscountInfos().get(0) == null) {
            rl_promotion.setVisibility(View.GONE);
        } else {
            typeFlag = 2;
            rl_promotion.setVisibility(View.VISIBLE);
            showDiscountHints();
        }
        // 赠送财富果提示
        if (productDetailsModel.getData().getIsHealth() != 1 && productDetailsModel.getData().getGiftDrawName() != null && !TextUtils.isEmpty(productDetailsModel.getData().getGiftDrawName())) {
            rl_cost_free.setVisibility(View.VISIBLE);
            tv_cost_free_discprition.setText(productDetailsModel.getData().getGiftDrawName());
        } else {
            rl_cost_free.setVisibility(View.GONE);
        }
        //是否为新人购
        if (productDetailsModel.getData().getSaleType() == 1) {
            typeFlag = 1;
        }
    }
}
