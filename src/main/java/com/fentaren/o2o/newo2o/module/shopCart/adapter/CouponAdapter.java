/*
 * Lists coupons in a RecyclerView with at most one selection mark. Each bind fills in the amount,
 * a type name, threshold text, scope text and validity range, and also writes the type name back
 * into the coupon through setLocalName. The constructor's coupon id preselects a row: the first
 * bound row with that id becomes selectedPosition, and the id is then cleared to -1 so it matches
 * only once. selectedImage keeps the ImageView that currently shows the mark, so a click can clear
 * it directly without rebinding. Clicking the selected row again clears the selection and reports
 * null; clicking another row reports that coupon.
 */
package com.fentaren.o2o.newo2o.module.shopCart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.text.NumberFormat;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private Context context;
    private List<Coupon> coupons;
    private LayoutInflater inflater;
    private NumberFormat numberFormat;
    private OnItemSelectListener onItemSelectListener;
    /**
     * A value of -1 means no coupon is selected.
     */
    private int selectedPosition = -1;
    private ImageView selectedImage;
    /**
     * Consumed on its first match in onBindViewHolder and set to -1 after it.
     */
    private int selectedCouponId;

    public OnItemSelectListener getOnItemSelectListener() {
        return onItemSelectListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public CouponAdapter(Context context, int couponId, List<Coupon> coupons) {
        this.context = context;
        this.selectedCouponId = couponId;
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
        this.numberFormat = NumberFormat.getInstance();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.coupon_item_usable, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        final Coupon coupon = coupons.get(position);
        try {
            // The discount is converted to a double and truncated, so 12.8 shows as 12. If the
            // conversion throws, the stack trace is printed and the amount text is left as it was.
            int money = Double.valueOf(coupon.getDiscounts()).intValue();
            String moneyString = money + "";
            holder.tvCouponMoney.setText(moneyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int couponType = coupon.getCouponType();
        String couponName = "";
        // Types 1 to 5 map to fixed names; any other type gives an empty name, which is also
        // stored through setLocalName.
        if (couponType == 1) {
            couponName = "注册券";
        } else if (couponType == 2) {
            couponName = "满减券";
        } else if (couponType == 3) {
            couponName = "消费券";
        } else if (couponType == 4) {
            couponName = "现金券";
        } else if (couponType == 5) {
            couponName = "消费福豆券";
        }
        coupon.setLocalName(couponName);
        holder.tvCouponName.setText(couponName);

        int isUseThreshold = coupon.getIsUseThreshold();
        String useDesc = "";
        // A threshold flag of 0 means no minimum. Otherwise the threshold is formatted with the
        // default locale's NumberFormat, so 100 reads "满100可用" and larger values may gain grouping
        // separators.
        if (isUseThreshold == 0) {
            //无门槛
            useDesc = "无门槛使用";
        } else {
            //有门槛
            try {
                String money = numberFormat.format(coupon.getThresholdValue());
                useDesc = "满" + money + "可用";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tvCouponTips.setText(useDesc);

        String desc = "";
        int couponScope = coupon.getCouponUseScop();
        // Scopes 1 to 3 have fixed texts; other values leave the description empty.
        switch (couponScope) {
            case 1:
                desc = "可购买全场商品";
                break;
            case 2:
                desc = "可购买指定商品";
                break;
            case 3:
                desc = "可购买指定分类";
                break;
            default:
                break;
        }
        holder.tvCouponDesc.setText(desc);
        // Start and end times are both formatted by TimeUtils and joined with a hyphen.
        String effectTime = TimeUtils.getYearMonthDayHour(coupon.getEffectTime());
        String endTime = TimeUtils.getYearMonthDayHour(coupon.getEndTime());
        String time = effectTime + "-" + endTime;
        holder.tvCouponTime.setText(time);

        if (coupon.getCouponId() == selectedCouponId) {
            selectedPosition = position;
            selectedCouponId = -1;
        }

        // Recording selectedImage here lets a later click on another row clear this mark without a
        // rebind.
        if (selectedPosition == position) {
            //选中状态
            holder.ivSelect.setImageResource(R.mipmap.gouwuche_selected_icon);
            selectedImage = holder.ivSelect;
        } else {
            holder.ivSelect.setImageResource(R.mipmap.gouwuche_default_icon);
        }
        // The listener captures this bind's position, and the new listener replaces the old one
        // each time the holder is reused.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous mark is cleared first, whether the click selects a new row or
                // deselects the current one.
                if (selectedImage != null) {
                    selectedImage.setImageResource(R.mipmap.gouwuche_default_icon);
                }
                if (selectedPosition == position) {
                    //在已有选中状态的情况下，再次点击取消选择
                    selectedPosition = -1;
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(null);
                    }
                } else {
                    selectedPosition = position;
                    ImageView image = (ImageView) v;
                    image.setImageResource(R.mipmap.gouwuche_selected_icon);
                    selectedImage = image;
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(coupons.get(position));
                    }
                }
            }
        });
        // The detail text is shown here. Each bind restores the visibility it had in the layout.
        holder.tvDetail.setVisibility(holder.detailVisibility);
        // Tapping only ever shows the detail; nothing here hides it again except the reset on
        // rebind.
        holder.ivShowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tvDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return coupons == null ? 0 : coupons.size();
    }

    public final class CouponViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMoney, rlCouponMoney;
        TextView tvCouponMoney;
        RelativeLayout rlCouponDiscount;
        TextView tvCouponDiscount;
        TextView tvCouponTips;
        TextView tvCouponName;
        TextView tvCouponTime;
        TextView tvCouponDesc;
        ImageView ivSelect;
        View dashLine;
        ImageView ivShowDetail;
        TextView tvDetail;
        /**
         * Captured once from the inflated layout so each bind can reset the detail to its starting
         * visibility.
         */
        final int detailVisibility;

        public CouponViewHolder(View itemView) {
            super(itemView);
            rlMoney = (RelativeLayout) itemView.findViewById(R.id.rl_money);
            rlCouponMoney = (RelativeLayout) itemView.findViewById(R.id.ll_coupon_money);
            tvCouponMoney = (TextView) itemView.findViewById(R.id.tv_coupon_money);
            rlCouponDiscount = (RelativeLayout) itemView.findViewById(R.id.ll_coupon_discount);
            tvCouponDiscount = (TextView) itemView.findViewById(R.id.tv_coupon_discount);
            tvCouponTips = (TextView) itemView.findViewById(R.id.tv_coupon_tips);
            tvCouponName = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tvCouponTime = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            tvCouponDesc = (TextView) itemView.findViewById(R.id.tv_coupon_desc);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            dashLine = itemView.findViewById(R.id.dash_line);
            ivShowDetail = (ImageView) itemView.findViewById(R.id.iv_show_detail);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            detailVisibility = tvDetail.getVisibility();
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(Coupon coupon);
    }
}
