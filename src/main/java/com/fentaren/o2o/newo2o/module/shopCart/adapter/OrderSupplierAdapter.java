/*
 * Turns a list of supplier models into a two-level expandable list for order submission, where
 * each supplier is a group row showing its name and each of its goods is a child row. getChildView
 * reuses a view holder per recycled row and binds image, price, quantity and spec. On a group's
 * last child it also shows delivery, store-discount, coupon-deduction and note options, chosen by
 * the mode fixed in the constructor. Taps on those options go, with the group and child positions,
 * to the OnItemOptionClickListener set on the adapter. The adapter itself writes back to the
 * supplier model only the deduction flag and the note text.
 */
package com.fentaren.o2o.newo2o.module.shopCart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.shopCart.bean.DiscountTerm;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderGoodModel;
import com.fentaren.o2o.newo2o.module.shopCart.bean.OrderSupplierModel;

import java.text.DecimalFormat;
import java.util.List;

public class OrderSupplierAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

    /**
     * The mode picks which option rows appear: flash sale shows delivery but no store discount,
     * holiday shows the discount but no delivery, and workday and all show both.
     */
    public static final int MODE_FLASH_SALE = 0;
    public static final int MODE_WORKDAY = 1;
    public static final int MODE_HOLIDAY = 2;
    public static final int MODE_ALL = 3;

    private Context context;
    private List<OrderSupplierModel> suppliers;
    private int mode = MODE_ALL;
    private LayoutInflater inflater;
    /**
     * Holds the placeholder image that Glide shows in each goods image until the SKU image has
     * loaded.
     */
    RequestOptions requestOptions;

    public OnItemOptionClickListener getOnItemOptionClickListener() {
        return optionClickListener;
    }

    public void setOnItemOptionClickListener(OnItemOptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    private OnItemOptionClickListener optionClickListener;

    /**
     * The supplier list is kept by reference, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    public OrderSupplierAdapter(Context context, List<OrderSupplierModel> suppliers, int mode) {
        this.context = context;
        this.suppliers = suppliers;
        this.mode = mode;
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.shouye_cpzs1_zwt_pic );
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Ids are plain positions, as getGroupId and getChildId return them.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The third argument is the list's isLastChild flag, so the option block is built once per
     * supplier, under its final goods row.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isExpanded, View convertView, ViewGroup arg4) {
        final OrderSupplierModel supplier = (OrderSupplierModel) getGroup(groupPosition);
        final OrderGoodModel goods = supplier.getChildItem(childPosition);
        ViewHolder holder;
        // A new row is inflated with no parent and its views are cached in a holder stored as the
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.child_submit_order_layout, null);
            holder.goodsInfoLayout = convertView.findViewById(R.id.rl_goods_info);
            holder.goodsImage = convertView.findViewById(R.id.img_goods);
            holder.goodsName = convertView.findViewById(R.id.tv_good_name);
            holder.priceText = convertView.findViewById(R.id.tv_good_price);
            holder.priceDotText = convertView.findViewById(R.id.tv_good_price_dot);
            holder.numText = convertView.findViewById(R.id.tv_good_num);
            holder.specText = convertView.findViewById(R.id.tv_good_spec);
            holder.flashSaleTag = convertView.findViewById(R.id.tv_flash_sale_tag);
            holder.optionLayout = convertView.findViewById(R.id.ll_option);
            holder.distributionLayout = convertView.findViewById(R.id.rl_distribution);
            holder.distributionText = convertView.findViewById(R.id.tv_show_text_distribution);
            holder.distributionTimeText = convertView.findViewById(R.id.tv_show_text_distribution_time);
            holder.favorLayout = convertView.findViewById(R.id.rl_store_favor);
            holder.favorMoneyText = convertView.findViewById(R.id.tv_favor_money);
            holder.favorRuleText = convertView.findViewById(R.id.tv_favor_rule);
            holder.vipHintText = convertView.findViewById(R.id.tv_vip_hint);
            holder.originalPriceText = convertView.findViewById(R.id.tv_original_price);
            holder.giftLayout = convertView.findViewById(R.id.rl_gift);
            holder.maxDiscountText = convertView.findViewById(R.id.tv_goods_max_discount);
            holder.giftMoneyText = convertView.findViewById(R.id.tv_show_text_gift_money);
            holder.noteLayout = convertView.findViewById(R.id.rl_note);
            holder.noteEdit = convertView.findViewById(R.id.et_otherInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(goods.getSkuImg()).apply(requestOptions).into(holder.goodsImage);
        holder.goodsName.setText(goods.getGoodsName());
        DecimalFormat df = new DecimalFormat("0.00");
        String price = "";
        // A nonzero VIP discount switches the shown price to the VIP price, and the shelf price
        // then appears struck through below.
        if(goods.getVipDiscount()!=0){
            //折扣价
            price = goods.getVipDiscountPrice();
        }else{
            price = goods.getSkuCurrentPrice();
        }
        if (!TextUtils.isEmpty(price)) {
            try {
                // The price is split at the dot so the integer and decimals can use separate
                // views: "12.50" gives "12" and ".50", while "12" gives "12" and an empty decimal
                // part.
                String[] strs = price.split("\\.");
                holder.priceText.setText(strs[0]);
                holder.priceDotText.setText(strs.length > 1 ? "."+strs[1] : "");
            }
            catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        holder.numText.setText("x" + goods.getNumber());
        holder.specText.setText(goods.getSkuTitle());
        holder.goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsId=goods.getGoodsId();
                // goodsId must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException when the row is tapped.
                ProductDetailsActivity.actionStart(context,Integer.valueOf(goodsId));
            }
        });
        // Recycled rows may still show the previous item's VIP hint and original price, so both
        // are hidden first and shown again only for a VIP-discounted item.
        holder.vipHintText.setVisibility(View.GONE);
        holder.originalPriceText.setVisibility(View.GONE);
        if (mode == MODE_FLASH_SALE) { // 抢购结算
             holder.flashSaleTag.setVisibility(View.VISIBLE);
        } else {
            if(goods.getVipDiscount()!=0){ // vip 折扣
                holder.vipHintText.setVisibility(View.VISIBLE);
                holder.originalPriceText.setVisibility(View.VISIBLE);
                // The discount factor is scaled by ten before the hint text, so a factor of 0.8
                // reads as "8.0" followed by the hint string.
                holder.vipHintText.setText(goods.getVipDiscount()*10.0+context.getResources().getString(R.string.vip_hint));
                holder.originalPriceText.setText("¥"+goods.getSkuCurrentPrice());
                // The strike-through flag is OR-ed into the existing paint flags so that other
                // flags stay set.
                holder.originalPriceText.setPaintFlags(holder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.flashSaleTag.setVisibility(View.GONE);
        }

        if (isExpanded) { // 展开

            holder.optionLayout.setVisibility(View.VISIBLE);

            // Delivery info is shown in every mode except holiday.
            if (mode == MODE_ALL || mode == MODE_FLASH_SALE || mode == MODE_WORKDAY) {
                holder.distributionLayout.setVisibility(View.VISIBLE);
                // The supplier's delivery time code selects the time text in bindDistributionInfo,
                // and a null freight clears both texts instead.
                int time = supplier.getDistTime();
                String freight = supplier.getSupplierFreight();
                if (freight != null) {
                    bindDistributionInfo(holder.distributionText, holder.distributionTimeText, freight, time);
                } else {
                    holder.distributionText.setText("");
                    holder.distributionTimeText.setText("");
                }
                // Listeners are set again on every bind so that a recycled row reports the
                // positions of the item it shows now.
                holder.distributionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (optionClickListener != null) {
                            optionClickListener.onDistribute(groupPosition, childPosition);
                        }
                    }
                });
            } else {
                holder.distributionLayout.setVisibility(View.GONE);
            }

            if (mode == MODE_ALL || mode == MODE_HOLIDAY || mode == MODE_WORKDAY) { // 抢购不显示优惠选项
                List<DiscountTerm> lists = supplier.getDiscountTerms();
                // The discount row appears only when the list exists, is non-empty and has a
                // non-null first term.
                if (lists != null && lists.size() > 0 && lists.get(0) != null) {
                    boolean hasChoose = false;
                    // Both texts are cleared first so that a recycled row never keeps the previous
                    // supplier's discount.
                    holder.favorMoneyText.setText("");
                    holder.favorRuleText.setText("");
                    // The first chosen term wins and the loop stops there, so only one discount is
                    // shown even if several are marked chosen.
                    for (DiscountTerm item : lists) {
                        if (item != null && item.isChoose()) {
                            holder.favorMoneyText.setText(context.getString(R.string.store_favor_price, item.getSaleDiscountPrice()));
                            holder.favorRuleText.setText(":"+item.getName());
                            hasChoose = true;
                            break;
                        }
                    }
                    // With no chosen term, the money text stays empty and the rule text shows the
                    // give-up string.
                    if (!hasChoose) {
                        holder.favorRuleText.setText(R.string.giveup_favor);
                    }
                    holder.favorLayout.setVisibility(View.VISIBLE);
                    holder.favorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (optionClickListener != null) {
                                optionClickListener.onFavor(groupPosition, childPosition);
                            }
                        }
                    });
                } else {
                    holder.favorLayout.setVisibility(View.GONE);
                }
            } else {
                holder.favorLayout.setVisibility(View.GONE);
            }
            // The coupon deduction is derived from two strings: with maxUseCoupon "5" and
            // useCoupon "3", the flag is 0 and the text shows 3.0. An empty useCoupon counts as 0,
            // which gives flag 1 and the disabled text.
            float max = 0f;
            String maxMoney = supplier.getMaxUseCoupon();
            // A missing cap is read as "0", so it falls through to the disabled branch instead of
            // throwing.
            if (TextUtils.isEmpty(maxMoney)) {
                maxMoney = "0";
            }
            try {
                max = Float.parseFloat(maxMoney);
                if (max > 0) {
                    String dkprice = supplier.getUseCoupon();
                    if (TextUtils.isEmpty(dkprice)) {
                        dkprice = "0";
                    }
                    float kprice = 0f;
                    try {
                        kprice = Float.parseFloat(dkprice);
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    // The supplier's flag is set here during binding: 0 when a positive amount is
                    // used, otherwise 1.
                    supplier.setDikouFlag(kprice > 0 ? 0 : 1);
                    holder.giftMoneyText.setText(kprice > 0 ? context.getString(R.string.order_use_discount, kprice) : context.getString(R.string.dikou_disable));
                } else {
                    supplier.setDikouFlag(1);
                    holder.giftMoneyText.setText(R.string.dikou_disable);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                supplier.setDikouFlag(1);
                holder.giftMoneyText.setText(R.string.dikou_disable);
            }
            // max goes in as a float argument of the format string resource.
            if (max > 0) {
                holder.maxDiscountText.setText(context.getString(R.string.order_max_discount, max));
            } else {
                holder.maxDiscountText.setText("最多抵扣0");
            }
            // Only a positive cap makes the deduction row clickable; otherwise the listener is
            // cleared so that a recycled row stops forwarding taps.
            if (max > 0) {
                holder.giftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (optionClickListener != null) {
                            optionClickListener.onDiscount(groupPosition, childPosition);
                        }
                    }
                });
            } else {
                holder.giftLayout.setOnClickListener(null);
            }
            // The note is restored from the model, and every edit is written back to the supplier.
            // This lets typed text survive scrolling and reach the order. A recycled row drops the
            // watcher of the supplier it showed before, so setText and typing reach this one only.
            if (holder.noteWatcher != null) {
                holder.noteEdit.removeTextChangedListener(holder.noteWatcher);
            }
            // The note is restored while no watcher is attached, so restoring it does not write
            // back into the supplier.
            holder.noteEdit.setText(supplier.getNote());
            holder.noteWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit stores the whole current text, so the model always holds the
                    // latest full note.
                    supplier.setNote(s.toString());
                }
            };
            holder.noteEdit.addTextChangedListener(holder.noteWatcher);
        } else { // 收起
            // Rows other than the last child of a group hide the whole option block.
            holder.optionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A fee of "0" or "0.00" shows the free-shipping text, and any other string is shown after the
     * freight prefix, so "8.5" becomes "运费¥8.5". A flag of 0, 1 or 2 picks the any-time, workday
     * or weekend-and-holiday text; any other value leaves the time text unchanged.
     */
    private void bindDistributionInfo(TextView distributionText, TextView distributionTimeText, String fee, int flag) {
        if (fee.equals("0") || fee.equals("0.00")) {
            distributionText.setText("包邮");
        } else {
            distributionText.setText("运费¥" + fee);
        }
        switch (flag) {
            case 0:
                distributionTimeText.setText("不限送货时间");
                break;
            case 1:
                distributionTimeText.setText("工作日送货");
                break;
            case 2:
                distributionTimeText.setText("双休日，假日送货");
                break;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count and child lookup are taken from the supplier model itself.
        return suppliers.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return suppliers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return suppliers.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getGroupId(int arg0) {
        return arg0;
    }

    @Override
    public long getChildId(int arg0, int arg1) {
        // Child ids are only the child position, so children at the same index in different groups
        // share an id.
        return arg1;
    }

    @Override
    public int getGroupCount() {
        return suppliers.size();
    }

    /**
     * Group rows cache no holder and look up the name view on every bind.
     */
    @Override
    public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {
        final OrderSupplierModel supplier = (OrderSupplierModel) getGroup(groupPosition);


        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_submit_order_layout, null);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(supplier.getSupplierName());
        return convertView;
    }

    /*
     * 点击子目录操作*/
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning true marks the child click as handled; the actual actions come from the click
        // listeners set on each row's inner views.
        return true;
    }

    /**
     * Callbacks receive only positions; the receiver can use getGroup and getChild to reach the
     * supplier or goods.
     */
    public interface OnItemOptionClickListener {
        public void onDiscount(int groupPosition, int childPosition);

        public void onDistribute(int groupPosition, int childPosition);

        public void onFavor(int groupPosition, int childPosition);
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById, together with the note watcher
     * currently attached.
     */
    class ViewHolder {
        RelativeLayout goodsInfoLayout;
        ImageView goodsImage;
        TextView goodsName;
        TextView priceText;
        TextView priceDotText;
        TextView numText;
        TextView specText;
        LinearLayout optionLayout;
        TextView flashSaleTag;
        RelativeLayout distributionLayout;
        TextView distributionText;
        TextView distributionTimeText;
        RelativeLayout favorLayout;
        TextView favorMoneyText;
        TextView favorRuleText;
        TextView vipHintText;
        TextView originalPriceText;
        RelativeLayout giftLayout;
        TextView maxDiscountText;
        TextView giftMoneyText;
        RelativeLayout noteLayout;
        EditText noteEdit;
        /**
         * Kept so the next bind can remove this watcher before binding another supplier's note.
         */
        TextWatcher noteWatcher;
    }
}
