/*
 * Binds each class schedule entry to a row with its time span, title and lecturer names.
 * BaseQuickAdapter calls convert for every row, which passes straight to bindSchedule. The stored
 * Context is used only to format the lecturer line through a string resource.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.ArrayList;

public class SxyClassScheduleRecyclerAdapter extends BaseQuickAdapter<ClassDetailModel.DataBean.ClassScheduleItem, BaseViewHolder> {

    private Context context;

    public SxyClassScheduleRecyclerAdapter(@Nullable ArrayList<ClassDetailModel.DataBean.ClassScheduleItem> data, Context context) {
        super(R.layout.sxy_class_schedule_recycler_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetailModel.DataBean.ClassScheduleItem item) {
        bindSchedule(helper, item);
    }

    protected void bindSchedule(BaseViewHolder helper, ClassDetailModel.DataBean.ClassScheduleItem item) {
        // TimeUtils builds the hour text from the entry's start and end time strings.
        helper.setText(R.id.sxy_class_schedule_recycler_item_tv_time, TimeUtils.getHourFromTimeString(item.getStart_time(), item.getEnd_time()));
        helper.setText(R.id.sxy_class_schedule_recycler_item_tv_desc, item.getTitle());

        StringBuilder stringBuilder = new StringBuilder();
        // Each lecturer name is followed by one space, so two lecturers give "X Y " before it goes
        // into the sxy_teacher_name_builder format. A null lecturer list throws here.
        for (ClassDetailModel.DataBean.ClassScheduleItem.Lecturer lecturer : item.getLecturer()) {
            stringBuilder.append(lecturer.getLecturer_name());
            stringBuilder.append(" ");
        }
        helper.setText(R.id.sxy_class_schedule_recycler_item_tv_teacher, context.getString(R.string.sxy_teacher_name_builder, stringBuilder.toString()));
        stringBuilder.setLength(0);
    }
}
