/*
 * Binds class summary cards: a Glide image with a placeholder, an original price shown struck
 * through only when it is positive, the current price, the class name, a date range and an
 * address. The last two are formatted through string resources. convert passes each row to
 * bindHeader, which uses the mContext that BaseQuickAdapter provides.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ClassTeacherModel;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;

public class SxyHeaderRecyclerAdapter extends BaseQuickAdapter<ClassTeacherModel.DataBean.ClassInfo, BaseViewHolder> {

    public SxyHeaderRecyclerAdapter(@Nullable ArrayList<ClassTeacherModel.DataBean.ClassInfo> data) {
        super(R.layout.sxy_home_recycler_header_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassTeacherModel.DataBean.ClassInfo item) {
        bindHeader(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, ClassTeacherModel.DataBean.ClassInfo item) {
        RequestOptions options = new RequestOptions();
        // The placeholder is shown while the image loads.
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(mContext)
                .load(item.getImg_url())
                .apply(options)
                .into((ImageView) helper.getView(R.id.sxy_home_recycler_header_item_img));

        String origin_price = item.getOrigin_price();

        // isEmpty is checked first, so Double.valueOf is never called on null or "". With "0" or
        // "" the old price is hidden, with "199" it is shown, and non-numeric text throws
        // NumberFormatException.
        if (TextUtils.isEmpty(origin_price) || Double.valueOf(origin_price) <= 0) {
            helper.getView(R.id.sxy_home_recycler_header_item_tv_normal_price).setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may have been hidden by an
            // earlier item.
            helper.getView(R.id.sxy_home_recycler_header_item_tv_normal_price).setVisibility(View.VISIBLE);
            Paint normalPricePaint = ((TextView) (helper.getView(R.id.sxy_home_recycler_header_item_tv_normal_price))).getPaint();
            // OR keeps the paint's other flags while adding the strike-through.
            normalPricePaint.setFlags(normalPricePaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.sxy_home_recycler_header_item_tv_normal_price,
                    mContext.getString(R.string.money_builder, origin_price));
        }
        helper.setText(R.id.sxy_home_recycler_header_item_tv_discount_price, item.getCurrent_price());
        helper.setText(R.id.sxy_home_recycler_header_item_tv_title, item.getClass_name());
        // Both ends go through TimeUtils.dateFormat and are then joined by the sxy_time_builder
        // format.
        String start_time = TimeUtils.dateFormat(item.getStart_time());
        String end_time = TimeUtils.dateFormat(item.getEnd_time());
        helper.setText(R.id.sxy_home_recycler_header_item_tv_time_range, mContext.getString(R.string.sxy_time_builder, start_time, end_time));
        helper.setText(R.id.sxy_home_recycler_header_item_tv_address_title, mContext.getString(R.string.sxy_home_address, item.getClass_address()));
    }
}
