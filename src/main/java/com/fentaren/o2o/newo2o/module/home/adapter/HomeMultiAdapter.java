/*
 * Binds the rows of a mixed home feed of four view types, registered in the constructor with their
 * layouts: 2 advertise, 3 test, 4 product, 5 lecturer. onBindItemHolder reads each row's
 * getItemType, and a matching bind method casts the entity to its bean class. Type-0 advertise
 * rows put an ImageListView in a container. Type-1 advertise rows share one two-column goods grid
 * in goodsAdapter: one row builds it and later rows append their goods, with firstPage and
 * setFirst deciding which bind builds it. Product rows show a name with an optional icon and a
 * price taken from a chosen SKU through bindSkuItem, or from the product when it has no SKUs.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.span.text.SpanBuilder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.classify.activity.GoodsListActivity;
import com.fentaren.o2o.newo2o.module.home.activity.BrowserActivity;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.base.BaseRecyclerAdapter;
import com.fentaren.o2o.newo2o.module.home.base.BaseViewHolder2;
import com.fentaren.o2o.newo2o.module.home.bean.AdvertiseBean;
import com.fentaren.o2o.newo2o.module.home.bean.MultiItemEntity;
import com.fentaren.o2o.newo2o.module.home.bean.ProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.TestItem;
import com.fentaren.o2o.newo2o.module.home.customView.ImageListView;
import com.fentaren.o2o.newo2o.module.home.listener.ItemClickListener;
import com.fentaren.o2o.newo2o.sxy.model.ClassTeacherModel;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页面多重 mAdapter
 */
public class HomeMultiAdapter extends BaseRecyclerAdapter<MultiItemEntity> {

    /**
     * Starts true and is set false at the end of every advertise bind, whatever its type. While it
     * is true, or while goodsAdapter is still null, a type-1 advertise bind builds a new goods grid;
     * after that, type-1 binds append to goodsAdapter.
     */
    private boolean firstPage = true;
    /**
     * The single grid adapter that type-1 advertise rows share. It is replaced each time a grid
     * row binds with usable goods, so appends and item clicks always go to the adapter that was
     * created last.
     */
    SkuProductAdapter goodsAdapter = null;

    /**
     * Each number passed to addItemType must equal a value that entities return from getItemType,
     * so that the matching layout is inflated and the matching case runs in onBindItemHolder.
     */
    public HomeMultiAdapter(Context context) {
        super(context);
        addItemType(4, R.layout.goods_list_recycler_item_home);
        addItemType(3, R.layout.test_layout);
        addItemType(2, R.layout.home_recycler_advs_layout);
        addItemType(5, R.layout.sxy_home_recycler_main_item);
    }

    /**
     * Passing true makes the next advertise bind count as the grid row. That flag is cleared by
     * the next advertise bind of either type, so the grid is built only if that bind is a type-1
     * row with usable goods.
     */
    public void setFirst(boolean isFirst) {
        firstPage = isFirst;
    }

    @Override
    public void onBindItemHolder(BaseViewHolder2 helper, int position) {

        // Entities of an unknown type fall through to default, which leaves the holder's views
        // exactly as its last bind left them.
        MultiItemEntity entity = getDataList().get(position);
        switch (entity.getItemType()) {

            case 2:

                bindAdvertiseItem(helper, entity, position);

                break;
            case 3:

                bindTestItem(helper, entity);

                break;
            case 4:

                bindProductItem(helper, entity, position);

                break;

            case 5:

                bindTeacherItem(helper, entity);
                break;

            default:
                break;
        }
    }

    private void bindTeacherItem(BaseViewHolder2 helper, MultiItemEntity entity) {

        // Type-5 entities are cast straight to LecturerInfo, so an entity of another class under
        // type 5 throws ClassCastException.
        ClassTeacherModel.DataBean.LecturerInfo info = (ClassTeacherModel.DataBean.LecturerInfo) entity;
        TextView tv_name = helper.getView(R.id.sxy_home_recycler_main_item_tv_name);
        TextView tv_description = helper.getView(R.id.sxy_home_recycler_main_item_tv_description);
        ImageView imageView = helper.getView(R.id.sxy_home_recycler_main_item_img);

        // The placeholder shows while Glide loads the lecturer image. It also covers the image
        // left over from the holder's previous row.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);

        Glide
            .with(mContext)
            .load(info.getImg())
            .apply(options)
            .into(imageView);

        tv_name.setText(info.getLecturer_name());
        tv_description.setText(info.getIntroduction());

    }

    private void bindAdvertiseItem(BaseViewHolder2 helper, MultiItemEntity entity, int position) {

        /**
         * 廣告位展示 <br>
         *
         * 滾動列表 只存在一個首頁<br>
         */

        AdvertiseBean.DataBean.ListBean bean = (AdvertiseBean.DataBean.ListBean) entity;

        // Both advertise layouts are found in the same holder, and bindAdvertise sets which one is
        // visible for this row's advertise type.
        RecyclerView recyc_home_advs = helper.getView(R.id.recyc_home_advs);
        FrameLayout fl_container = helper.getView(R.id.fl_container);

        this.bindAdvertise(bean, recyc_home_advs, fl_container, position);

    }

    /**
     * 廣告信息綁定
     */
    private void bindAdvertise(AdvertiseBean.DataBean.ListBean bean, RecyclerView recyc_home_advs,
            FrameLayout fl_container, int position) {

        // Type 0 shows only the container. Type 1 shows the grid and the container. With any other
        // type, visibility and contents stay as the recycled holder had them.
        if (bean.getType() == 0) {

            recyc_home_advs.setVisibility(View.GONE);
            fl_container.setVisibility(View.VISIBLE);

            // The container is cleared because a recycled holder can still hold the ImageListView
            // or head view from an earlier row.
            fl_container.removeAllViews();
            ImageListView imageListView = new ImageListView(mContext);

            imageListView.setData(bean);
            // The checks run in order and the first one that matches sets the title colour. For
            // example, position 10 matches % 5 and gets advs_1, 8 matches % 4 and gets advs_5, 9
            // matches % 3 and gets advs_4, 14 gets advs_3, and 7 gets advs_2. Since % 1 == 0 holds
            // for every int, the last branch catches every other position, including odd ones.
            if (position % 5 == 0) {

                imageListView.setTv_title(bean.getTitle(), mContext.getResources().getColor(R.color.advs_1));
            } else if (position % 4 == 0) {

                imageListView.setTv_title(bean.getTitle(), mContext.getResources().getColor(R.color.advs_5));
            } else if (position % 3 == 0) {

                imageListView.setTv_title(bean.getTitle(), mContext.getResources().getColor(R.color.advs_4));
            } else if (position % 2 == 0) {

                imageListView.setTv_title(bean.getTitle(), mContext.getResources().getColor(R.color.advs_3));
            } else if (position % 1 == 0) {

                imageListView.setTv_title(bean.getTitle(), mContext.getResources().getColor(R.color.advs_2));
            }

            fl_container.addView(imageListView);
        } else if (bean.getType() == 1) {

            recyc_home_advs.setVisibility(View.VISIBLE);

            fl_container.setVisibility(View.VISIBLE);

            fl_container.removeAllViews();

            // The row whose goods the grid was built from builds it again when it is bound again,
            // for example after it scrolled off screen; the appended goods are in that same list.
            boolean gridRow = firstPage || goodsAdapter != null && goodsAdapter.getData() == bean.getGoodsDataList();
            // Because && binds tighter than ||, this reads as firstPage || (goodsAdapter != null
            // && same list). The == compares references, so a list from another fetch with equal
            // contents does not make this row the grid row.
            if (gridRow) {

                // Only the grid row gets the head view, and every other type-1 row leaves its
                // container empty after removeAllViews.
                fl_container.addView(
                    LayoutInflater.from(mContext).inflate(R.layout.home_recycler_advs2_head_view, null, false));
            }

            // A grid is also built when none exists yet. For example, if a type-0 advertise row
            // was bound first, it cleared firstPage before any grid could be made.
            if (gridRow || goodsAdapter == null) {

                // An empty list, a null list or a null first element creates no adapter. In that
                // case recyc_home_advs stays visible with whatever adapter it held before.
                if (bean.getGoodsDataList() != null && bean.getGoodsDataList().size() != 0
                    && bean.getGoodsDataList().get(0)
                    != null) {

                    recyc_home_advs.setLayoutManager(new GridLayoutManager(mContext, 2));

                    // The new adapter takes this row's goods list and replaces the field. From
                    // then on, non-grid rows append to this adapter and the reference check above
                    // compares against its data.
                    goodsAdapter = new SkuProductAdapter(mContext, bean.getGoodsDataList());

                    goodsAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {

                            // The click reads the goodsAdapter field at the moment of the click,
                            // so the position is looked up in the goods of the most recently
                            // created grid adapter.
                            ProductDetailsActivity.actionStart(mContext, goodsAdapter.getData().get(position).getId());
                        }

                        @Override
                        public void onLongClick(View view, int position) {

                        }
                    });

                    recyc_home_advs.setAdapter(goodsAdapter);
                }
            } else {

                    // This row's goods show in the grid row, so a recycled holder drops its grid.
                    recyc_home_advs.setAdapter(null);
                    // The containsAll check means that binding the same row again does not add its
                    // goods a second time, because they are already in the grid. Matching uses the
                    // equals of the goods class.
                    if (bean.getGoodsDataList() != null
                        && bean.getGoodsDataList().size() != 0
                        && bean.getGoodsDataList().get(0) != null
                        && !goodsAdapter.getData().containsAll(bean.getGoodsDataList())) {

                        // Appends the next page of goods to the existing grid, once.
                        goodsAdapter.addAll(bean.getGoodsDataList());
                    }
            }
        }

        // Cleared after every advertise bind of any type, so after setFirst(true) only the first
        // type-1 bind with usable goods creates the grid.
        firstPage = false;
    }

    /**
     * Routes an ad click by its type, using the link as a URL for 0, a product id for 1 and a
     * goods-type id for 2. A null ad or any other type does nothing.
     */
    private void handleAdsClick(AdvertiseBean.DataBean.ListBean.AppHomeModulesAdsListBean adListBean) {

        if (adListBean != null) {

            switch (adListBean.getType()) {
                case 0:
                    openBrowser(adListBean.getLink());
                    break;
                case 1:

                    int product_id;
                    try {
                        // The link is trimmed before parsing, so a value like " 123 " opens
                        // product 123. A link that is not an int is caught, and nothing opens.
                        product_id = Integer.parseInt(adListBean.getLink().trim());
                        ProductDetailsActivity.actionStart(mContext, product_id);
                    } catch (NumberFormatException e) {
                    }
                    break;
                case 2:

                    openGoodsList(adListBean.getLink());

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * BrowserActivity is started with the extras "dataType" set to 4 and "url", and a null url
     * starts nothing.
     */
    private void openBrowser(String url) {

        if (url != null) {
            Intent intent = new Intent(mContext, BrowserActivity.class);
            intent.putExtra("dataType", 4);
            intent.putExtra("url", url);

            mContext.startActivity(intent);
        }
    }

    /**
     * Puts the parsed int under "goods_list" together with "type" 0. When parsing fails,
     * startActivity is skipped.
     */
    private void openGoodsList(String typeId) {

        Intent i = new Intent(mContext,
            GoodsListActivity.class);
        i.putExtra("type", 0);
        try {
            i.putExtra("goods_list", Integer.parseInt(typeId.trim()));
            mContext.startActivity(i);

        } catch (NumberFormatException e) {

        }
    }

    private void bindProductItem(BaseViewHolder2 helper, MultiItemEntity entity
            , int position) {

        ProductBean bean = (ProductBean) entity;

        TextView productDes = helper.getView(R.id.tv_product_des);
        TextView discountPrice = helper.getView(R.id.tv_discount_price);
        ImageView productImg = helper.getView(R.id.iv_product_img);
        ImageView dollor = helper.getView(R.id.iv_dollar);
        ImageView iv_tag = helper.getView(R.id.iv_tag);

        View seperator = helper.getView(R.id.view_seperator);
        TextView jifen = helper.getView(R.id.tv_jifen);
        TextView tv_hjifen = helper.getView(R.id.tv_hjifen);

        TextView jifenAvailable = helper.getView(R.id.tv_jifen_available);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);

        Glide.with(mContext)
            .load(bean.getImg())
            .apply(options)
            .into(productImg);

        // The tag image is loaded from getTagUrl, but it shows only when getTagName is non-empty.
        // It is hidden otherwise so a recycled row does not keep the previous product's tag.
        if (!TextUtils.isEmpty(bean.getTagName())) {
            iv_tag.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(bean.getTagUrl()).into(iv_tag);
        } else {
            iv_tag.setVisibility(View.GONE);
        }

        // The "0.00" pattern always gives two decimals, so 12.5 becomes "12.50". The price span
        // below relies on those last two characters being the decimals.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Builds the name with an image prefix, separated by a tab. The health icon takes priority
        // over the own-goods icon, and a product with neither shows the plain name.
        if (bean.getIsHealth() == 1) {

            productDes.setText(new SpanBuilder("ImageSpan", new ImageSpan(mContext, R.mipmap.djk_bq), 0)
                .append("\t" + bean.getName()));

        } else if(bean.getIsOwn()==1){
            productDes.setText(new SpanBuilder("ImageSpan", new ImageSpan(mContext, R.mipmap.pic_self), 0)
                .append("\t" + bean.getName()));

        } else {
            productDes.setText(bean.getName());
        }

        // When SKUs exist, the price comes from the first SKU with bought > 0, or from SKU 0 if
        // none qualifies. The return skips the product-level price code below.
        if (bean.getSku() != null && bean.getSku().size() > 0) {

            boolean isBought = false;

            for (int i = 0; i < bean.getSku().size(); i++) {

                if (bean.getSku().get(i).getBought() > 0) {

                    isBought = true;

                    bindSkuItem(bean, helper, i, decimalFormat);

                    break;
                }
            }

            if (!isBought) {

                bindSkuItem(bean, helper, 0, decimalFormat);
            }

            return;
        }

        // Products without SKUs never show the points-deduction line.
        jifenAvailable.setVisibility(View.GONE);

        // Health products show a whole-number price next to tv_hjifen, and first goods type 405
        // shows one next to tv_jifen. DecimalFormat("0") rounds half-even, so 12.6 becomes "13".
        // All other products show the currency icon and a two-decimal price.
        if (bean.getIsHealth() == 1) {

            dollor.setVisibility(View.GONE);

            jifen.setVisibility(View.GONE);
            tv_hjifen.setVisibility(View.VISIBLE);

            discountPrice.setText(new DecimalFormat("0").format(bean.getCurrentPrice()));

        } else if (bean.getFirstGoodsTypeId() == 405) {

            dollor.setVisibility(View.GONE);

            jifen.setVisibility(View.VISIBLE);
            tv_hjifen.setVisibility(View.GONE);

            discountPrice.setText(new DecimalFormat("0").format(bean.getCurrentPrice()));


        } else {

            dollor.setVisibility(View.VISIBLE);
            jifen.setVisibility(View.GONE);
            tv_hjifen.setVisibility(View.GONE);
            String text = decimalFormat.format(bean.getCurrentPrice());

            SpannableString ss1 = new SpannableString(text);

            // The price_text style goes on the last two characters only, so for "12.50" just "50"
            // is styled.
            ss1.setSpan(new TextAppearanceSpan(mContext, R.style.price_text), text
                .length() - 2
                , text
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            discountPrice.setText(ss1);
        }

    }

    private void bindSkuItem(ProductBean bean, BaseViewHolder2 helper, int position,
            DecimalFormat decimalFormat) {

        // Here position is an index into the product's SKU list, not an adapter position.
        ProductBean.SkuBean skuBean = bean.getSku().get(position);

        TextView discountPrice = helper.getView(R.id.tv_discount_price);
        TextView jifenAvailable = helper.getView(R.id.tv_jifen_available);

        if (bean.getIsHealth() == 1) {

            helper.getView(R.id.iv_dollar).setVisibility(View.GONE);

            View jifenView = helper.getView(R.id.tv_jifen);

            jifenView.setVisibility(View.GONE);
            helper.getView(R.id.tv_hjifen).setVisibility(View.VISIBLE);

            // Health products show the SKU's integralUseHratio as a whole number in place of a
            // price.
            discountPrice.setText(new DecimalFormat("0").format(skuBean.getIntegralUseHratio()));

        } else if (bean.getFirstGoodsTypeId() == 405) {

            helper.getView(R.id.iv_dollar).setVisibility(View.GONE);

            helper.getView(R.id.tv_jifen).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_hjifen).setVisibility(View.GONE);

            // Sale type 1 uses the SKU sale price, and any other value uses the current price. The
            // string is parsed as a float and cast to int, which truncates, so "99.90" shows as
            // 99.
            if (bean.getSaleType() == 1) {

                discountPrice.setText((int) Float.parseFloat(skuBean.getSalePrice()) + "");

            } else {

                discountPrice.setText((int) Float.parseFloat(skuBean.getCurrentPrice()) + "");
            }

        } else {

            helper.getView(R.id.iv_dollar).setVisibility(View.VISIBLE);

            helper.getView(R.id.tv_jifen).setVisibility(View.GONE);
            helper.getView(R.id.tv_hjifen).setVisibility(View.GONE);
            String text;

            if (bean.getSaleType() == 1) {

                text = skuBean.getSalePrice();
            } else {
                text = skuBean.getCurrentPrice();
            }

            // The SKU price string is used exactly as it arrives, so the style on its last two
            // characters assumes it ends in two decimals. For example, "59.00" styles "00".
            SpannableString ss1 = new SpannableString(text);

            ss1.setSpan(new TextAppearanceSpan(mContext, R.style.price_text), text
                .length() - 2
                , text
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            discountPrice.setText(ss1);
        }

        // The deduction line shows only for non-health products whose SKU has useScore 1 and a
        // non-zero ratio for the current sale type. Its text is the fudou_dikou string, then the
        // ratio, then the yuan string.
        if (bean.getIsHealth() == 1) {
            jifenAvailable.setVisibility(View.GONE);
        } else if (skuBean.getUseScore() == 1) {

            if (bean.getSaleType() == 1 &&
                skuBean.getIntegralSaleRatio() != 0) {

                jifenAvailable.setVisibility(View.VISIBLE);

                jifenAvailable.setText(mContext.getResources().getString(R.string.fudou_dikou) +
                    skuBean.getIntegralSaleRatio() +
                    mContext.getResources().getString(R.string.yuan));

            } else if (bean.getSaleType() != 1
                && skuBean.getIntegralUseRatio() != 0) {

                jifenAvailable.setVisibility(View.VISIBLE);

                jifenAvailable.setText(mContext.getResources().getString(R.string.fudou_dikou) +
                    skuBean.getIntegralUseRatio() +
                    mContext.getResources().getString(R.string.yuan));
            } else {
                jifenAvailable.setVisibility(View.GONE);
            }

        } else {

            jifenAvailable.setVisibility(View.GONE);
        }
    }

    private void bindTestItem(BaseViewHolder2 helper, MultiItemEntity entity) {

        TextView titleTxt = helper.getView(R.id.tv);

        TestItem testItem = (TestItem) entity;

        // The text colour is set on every bind so each test row shows black text.
        titleTxt.setTextColor(mContext.getResources().getColor(R.color.black));
        titleTxt.setText(testItem.getTitle());
    }

    /**
     * Appends and announces only the new range. For example, 10 rows plus 5 new ones gives
     * notifyItemRangeInserted(10, 5). When addAll reports no change, nothing is notified.
     */
    public void addAll(List<MultiItemEntity> list) {
        int startPosition = mDataList.size();
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(startPosition, list.size());
        }
    }
}
