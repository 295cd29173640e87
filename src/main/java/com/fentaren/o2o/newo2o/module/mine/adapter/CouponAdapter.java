/*
 * Binds coupons into a RecyclerView, using one item layout per adapter chosen from couponMode 0, 1
 * or 2. For each coupon it builds a whole-number amount, a type name, a threshold tip, a usage
 * scope and a validity range. getItemViewType sorts coupons into normal rows (scope 1 or an
 * unknown scope) and restricted rows (scope 2 or 3). Restricted rows get an arrow that toggles a
 * detail line naming the allowed goods or categories. Only in mode 0 does the use button report
 * the coupon, to the listener given through setListener.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.text.NumberFormat;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    //监听
    OnCouponUseListener listener;
    //显示模式
    private final int couponMode;
    /**
     * The view type for scope 1 and any unrecognised scope; TYPE_RESTRICTED covers scopes 2 and 3.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_RESTRICTED = 1;

    /**
     * Set in onCreateViewHolder from couponMode. Since couponMode is final, every holder of one
     * adapter gets the same layout.
     */
    int layoutId;
    private Context context;
    private List<Coupon> coupons;
    private LayoutInflater inflater;
    private NumberFormat priceFormat;

    public CouponAdapter(Context context, List<Coupon> coupons, int couponMode) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
        // Uses the default locale. In an English locale, 100.0 formats as "100" and 1234.5 as
        // "1,234.5".
        priceFormat = NumberFormat.getInstance();
        this.couponMode = couponMode;
    }

    public void setListener(OnCouponUseListener listener) {
        this.listener = listener;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The view type argument plays no part here; the layout depends on the mode alone.
        if (couponMode == 0) {
            layoutId = R.layout.coupon_item_unused;
        } else if (couponMode == 1) {
            layoutId = R.layout.coupon_item_disable;
        } else if (couponMode == 2) {
            layoutId = R.layout.coupon_item_overdue;
        }

        View view = inflater.inflate(layoutId, parent, false);
        CouponViewHolder mViewlolder = new CouponViewHolder(view);
        return mViewlolder;
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {

        final Coupon coupon = coupons.get(position);

        try {
            // intValue truncates toward zero, so a discount of 50.9 shows as "50". A parse failure
            // is caught and printed, and the amount text is not set.
            String amount = "" + Double.valueOf(coupon.getDiscounts()).intValue();
            holder.moneyText.setText(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int type = coupon.getCouponType();
        String name = "";
        // Type codes 1 to 5 map to display names; any other code leaves the name empty.
        switch (type) {
            //注册券
            case 1:
                name = "注册券";
                break;
            //满减券
            case 2:
                name = "满减券";
                break;
            //消费券
            case 3:
                name = "消费券";
                break;
            //现金券
            case 4:
                name = "现金券";
                break;
            //消费福豆券
            case 5:
                name = "消费福豆券";
                break;
        }
        holder.nameText.setText(name);

        int thresholdUsed = coupon.getIsUseThreshold();
        String tips = "";
        // A threshold flag of 0 means no minimum spend. Any other value formats getThresholdValue;
        // for example, 99 gives "满99可用".
        if (thresholdUsed == 0) {
            tips = "无门槛使用";
        } else {
            try {
                String threshold = priceFormat.format(coupon.getThresholdValue());
                tips = "满" + threshold + "可用";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tipsText.setText(tips);

        int useScop = coupon.getCouponUseScop();
        String scop = "";
        // Scopes 1 to 3 map to descriptions; other values show an empty description.
        switch (useScop) {
            // 全场使用
            case 1:
                scop = "可购买全场商品";
                break;
            // 商品限定
            case 2:
                scop = "可购买指定商品";
                break;
            // 分类限定
            case 3:
                scop = "可购买指定分类";
                break;
        }
        holder.descText.setText(scop);
        // Both ends are rendered by TimeUtils and joined with a hyphen.
        String startTime = TimeUtils.getYearMonthDayHour(coupon.getEffectTime());
        String endTime = TimeUtils.getYearMonthDayHour(coupon.getEndTime());
        holder.timeText.setText(startTime+"-"+endTime);


        // Derived from the same scope as useScop, so restricted rows here always have scope 2 or
        // 3.
        final int itemViewType = getItemViewType(position);

        //可用
        if (couponMode == 0) {
            // The listener is read at click time, so a listener set after binding is still used.
            holder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.gotoUse(coupon);
                    }
                }
            });
        }

        //展开与收起

        holder.divider.setVisibility(View.GONE);
        // Every bind starts collapsed, so a recycled row that was expanded is reset before it
        // shows a new coupon.
        holder.detailTipText.setVisibility(View.GONE);
        if (itemViewType == TYPE_RESTRICTED) {

            String detailed = "";
            // The detail line wraps getDetailedInformation in goods wording for scope 2 and
            // category wording for scope 3.
            if (useScop == 2) {
                detailed = "限商品：仅可购买"+coupon.getDetailedInformation()+"等指定商品";

            } else if (useScop == 3) {
                detailed = "限品类：仅可购买" + coupon.getDetailedInformation() + "等指定分类商品";
            }

            holder.detailTipText.setText(detailed);
            holder.arrowImage.setVisibility(View.VISIBLE);
            holder.arrowImage.setImageResource(R.mipmap.coupon_more_ic);
            // The toggle reads the detail line's current visibility and swaps the arrow icon to
            // match. The expanded state lives only in the views, so a rebind collapses it again.
            holder.arrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.detailTipText.getVisibility() == View.GONE) {
                        holder.arrowImage.setImageResource(R.mipmap.coupon_shouqi_ic);
                        holder.detailTipText.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowImage.setImageResource(R.mipmap.coupon_more_ic);
                        holder.divider.setVisibility(View.GONE);
                        holder.detailTipText.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Normal rows hide the arrow, because they have no detail line to expand.
            holder.arrowImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the view type from the usage scope of the coupon at this position; codes other
        // than 1, 2 and 3 fall through to TYPE_NORMAL.
        int useScop = coupons.get(position).getCouponUseScop();
        if (useScop == 1) {
            return TYPE_NORMAL;
        } else if (useScop == 2 || useScop == 3) {
            return TYPE_RESTRICTED;
        }
        return TYPE_NORMAL;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * Receives the whole Coupon that was tapped, not its position.
     */
    public interface OnCouponUseListener {
        void gotoUse(Coupon coupon);
    }

    /**
     * Looks up the views once per inflated row so onBindViewHolder only sets text, images and
     * visibility.
     */
    public final class CouponViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout moneyRow;
        RelativeLayout background;
        LinearLayout moneyLayout;
        TextView moneyText;
        LinearLayout discountLayout;
        TextView discountText;
        TextView tipsText;
        TextView nameText;
        TextView useButton;
        TextView timeText;
        TextView descText;
        RelativeLayout arrowLayout;
        ImageView arrowImage;
        View divider;
        TextView detailTipText;

        public CouponViewHolder(View view) {
            super(view);

            moneyRow = view.findViewById(R.id.rl_money);
            background = view.findViewById(R.id.rl_bg);
            moneyLayout = view.findViewById(R.id.ll_coupon_money);
            moneyText = view.findViewById(R.id.tv_coupon_money);
            discountLayout = view.findViewById(R.id.ll_coupon_discount);
            discountText = view.findViewById(R.id.tv_coupon_discount);
            tipsText = view.findViewById(R.id.tv_coupon_tips);
            nameText = view.findViewById(R.id.tv_coupon_name);
            useButton = view.findViewById(R.id.tv_coupon_use);
            timeText = view.findViewById(R.id.tv_coupon_time);
            descText = view.findViewById(R.id.tv_coupon_desc);
            arrowLayout = view.findViewById(R.id.rl_arrow);
            arrowImage = view.findViewById(R.id.iv_arrow);
            divider = view.findViewById(R.id.divider);
            detailTipText = view.findViewById(R.id.tv_detail_tip);
        }
    }
}
