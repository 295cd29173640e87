/*
 * Binds lecturer items into the home list's main item layout: a photo loaded by Glide with a
 * placeholder, the lecturer's name and an introduction. convert passes each row to bindTeacher,
 * which uses BaseQuickAdapter's mContext for Glide.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;

import java.util.ArrayList;

public class SxyTeacherIntroductionRecyclerAdapter extends BaseQuickAdapter<ClassDetailModel.DataBean.TeacherItem, BaseViewHolder> {

    public SxyTeacherIntroductionRecyclerAdapter(@Nullable ArrayList<ClassDetailModel.DataBean.TeacherItem> data) {
        super(R.layout.sxy_home_recycler_main_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetailModel.DataBean.TeacherItem item) {
        bindTeacher(helper, item);
    }

    protected void bindTeacher(BaseViewHolder helper, ClassDetailModel.DataBean.TeacherItem item) {
        RequestOptions options = new RequestOptions();
        // The placeholder stays in place until the lecturer image loads.
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        Glide.with(mContext)
                .load(item.getImg())
                .apply(options)
                .into((ImageView) helper.getView(R.id.sxy_home_recycler_main_item_img));
        helper.setText(R.id.sxy_home_recycler_main_item_tv_name, item.getLecturer_name());
        helper.setText(R.id.sxy_home_recycler_main_item_tv_description, item.getIntroduction());
    }
}
