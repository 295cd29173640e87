/*
 * Binds a list of Coupon objects into coupon cards and lets a logged-in user claim one by tapping
 * its button. onBindViewHolder fills in the amount, type title, threshold tip, validity range and
 * scope text, then calls bindReceivedState to pick the card and button look from the coupon's
 * received flag. A tap checks login, ignores coupons already received and rapid repeat taps, and
 * calls receiveCoupon. receiveCoupon posts the user and coupon ids to the server. On code 10000 it
 * sets the coupon's flag and redraws the same holder; any other code either opens login or shows
 * the server's message.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_FOOTER = 1;

    private Context context;
    /**
     * Holds the caller's list itself, so setReceived on a coupon here changes the same object the
     * caller holds.
     */
    private List<Coupon> coupons;
    private LayoutInflater inflater;
    private int selectedIndex;
    private NumberFormat numberFormat;

    public CouponAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        View view = inflater.inflate(R.layout.coupon_received_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, final int position) {
        final Coupon coupon = coupons.get(position);

        // The discount goes through Double and is truncated toward zero, so 12.9 shows as "12" and
        // 5.0 as "5".
        holder.moneyText.setText(String.valueOf(Double.valueOf(coupon.getDiscounts()).intValue()));
        int couponType = coupon.getCouponType();
        // Stays empty for a type outside 1 to 5, so the name text is blank for such coupons.
        String title = "";
        //优惠券类型（1.注册券,2.满减券,3.消费券,4.现金券,5.消费福豆券）
        if (couponType == 1) {
            title = "注册券";
        } else if (couponType == 2) {
            title = "满减券";
        } else if (couponType == 3) {
            title = "消费券";
        } else if (couponType == 4) {
            title = "现金券";
        } else if (couponType == 5) {
            title = "消费福豆券";
        }
        holder.nameText.setText(title);
        holder.separator.setVisibility(View.GONE);

        // The default-locale NumberFormat drops trailing zeros and may group digits, so a
        // threshold of 100.0 shows as "满100可用".
        numberFormat = NumberFormat.getInstance();
        String tip = "";
        if (coupon.getIsUseThreshold() == 0) {
            tip = "无门槛使用";
        } else {
            // If formatting throws, the exception is only printed and the tip stays the empty
            // string.
            try {
                tip = "满" + numberFormat.format(coupon.getThresholdValue()) + "可用";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.tipsText.setText(tip);
        // Start and end are millisecond timestamps shown as one range joined by "--".
        String effectTime = TimeUtils.dateFormat(new Date(coupon.getEffectTime()));
        String endTime = TimeUtils.dateFormat(new Date(coupon.getEndTime()));
        holder.timeText.setText(effectTime + "--" + endTime);
        // A scope outside 1 to 3 leaves descText unchanged, so a recycled holder keeps whatever
        // text it last showed.
        switch (coupon.getCouponUseScop()) {
            //优惠券可使用范围（1全场 2指定商品 3指定分类
            case 1:
                holder.descText.setText("可购买全场商品");
                break;
            case 2:
                holder.descText.setText("可购买指定商品");
                break;
            case 3:
                holder.descText.setText("可购买指定分类");
                break;
            default:
                break;
        }

        // The look is set from the model on every bind because holders are reused for other
        // coupons.
        bindReceivedState(holder, coupon.isReceived());

        holder.receiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the tap opens LoginActivity instead, and no request is sent.
                if (UserSessionUtil.checkLoginState()) {
                    // Already received coupons send nothing, and taps that PhoneUtils.isFastClick
                    // flags for this view are dropped; position is used only in the log line.
                    if (!coupon.isReceived() && !PhoneUtils.isFastClick(holder.receiveText)) {
                        LogUtil.e("item clicked : " + position);
                        receiveCoupon(coupon, holder);
                    }
                } else {
                    LoginActivity.actionStart(context, 1);
                }

            }
        });
    }

    /**
     * 领取或未领取的UI显示
     *
     * @param holder
     * @param isReceived
     */
    private void bindReceivedState(CouponViewHolder holder, boolean isReceived) {
        // Both branches set the card background, button text and button background, so a reused
        // holder never mixes the two states.
        if (isReceived) {
            holder.couponLayout.setBackgroundResource(R.mipmap.coupon_wzk2_pic);
            holder.receiveText.setText("已领取");
            holder.receiveText.setBackgroundResource(R.drawable.corner_c2c2c2_bg);
        } else {
            holder.couponLayout.setBackgroundResource(R.mipmap.coupon_wzk1_pic);
            holder.receiveText.setText("点击领取");
            holder.receiveText.setBackgroundResource(R.mipmap.coupon_djlq_icon);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.coupons == null ? 0 : this.coupons.size();
    }

    /**
     * 领取优惠券
     *
     * @param coupon
     * @param holder
     */
    private void receiveCoupon(final Coupon coupon, final CouponViewHolder holder) {
        // Reached only from the tap handler after checkLoginState passed, which is when the
        // session auth is read for the ids.
        MyRequestModel model = new MyRequestModel();
        model.put("userId", UserSessionUtil.getAuth().getUserId());
        model.put("couponId", coupon.getCouponId());
        model.put("userAccount", UserSessionUtil.getAuth().getLoginAccount());
        OkhttpUtil.post("/marketing/appApi/v1/coupon/get", model, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.e(response);
                JSONObject jsonObject = JSON.parseObject(response);
                int status = jsonObject.getIntValue("code");
                // The model is updated before the holder, so a later rebind of this coupon still
                // shows it as received.
                if (status == 10000) {
                    coupon.setReceived(true);
                    bindReceivedState(holder, true);
                } else {
                    String msg = "";
                    // These two codes open login with no toast; every other failure code shows the
                    // server's "msg" text.
                    if (status == 60005 || status == 60004) {
                        LoginActivity.actionStart(context, 1);
                    } else {
                        msg = jsonObject.getString("msg");
                        ToastUtil.showToast(context, msg);
                    }
                }
            }
        });
    }

    public final class CouponViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout arrowLayout;
        ImageView arrowImage;
        LinearLayout moneyLayout;
        TextView moneyText;
        LinearLayout discountLayout;
        TextView discountText;
        TextView detailTipText;
        TextView nameText;
        TextView tipsText;
        TextView timeText;
        TextView descText;
        TextView receiveText;
        RelativeLayout couponLayout;
        View separator;

        public CouponViewHolder(View itemView) {
            super(itemView);
            moneyLayout = itemView.findViewById(R.id.ll_coupon_money);
            moneyText = itemView.findViewById(R.id.tv_coupon_money);
            discountLayout = itemView.findViewById(R.id.ll_coupon_discount);
            discountText = itemView.findViewById(R.id.tv_coupon_discount);
            tipsText = itemView.findViewById(R.id.tv_coupon_tips);
            nameText = itemView.findViewById(R.id.tv_coupon_name);
            timeText = itemView.findViewById(R.id.tv_coupon_time);
            descText = itemView.findViewById(R.id.tv_coupon_desc);
            receiveText = itemView.findViewById(R.id.tv_received);
            detailTipText = itemView.findViewById(R.id.tv_detail_tip);
            arrowLayout = itemView.findViewById(R.id.rl_arrow);
            arrowImage = itemView.findViewById(R.id.iv_arrow);
            couponLayout = itemView.findViewById(R.id.rl_coupon);
            separator = itemView.findViewById(R.id.view_seperator);
        }
    }
}
