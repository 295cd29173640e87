/*
 * Shows one row for each service item, with the service name set as the label of the row's
 * checkbox view. BaseQuickAdapter calls convert for each row, which passes to bindService.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;

import java.util.ArrayList;

public class SxyServiceItemsRecyclerAdapter extends BaseQuickAdapter<ClassDetailModel.DataBean.ServiceItem, BaseViewHolder> {

    private ArrayList<ClassDetailModel.DataBean.ServiceItem> services;

    public SxyServiceItemsRecyclerAdapter(@Nullable ArrayList<ClassDetailModel.DataBean.ServiceItem> data) {
        super(R.layout.sxy_class_detail_service_items_recycler_item, data);
        this.services = data;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ClassDetailModel.DataBean.ServiceItem serviceItem) {
        bindService(baseViewHolder, serviceItem);
    }

    protected void bindService(BaseViewHolder helper, ClassDetailModel.DataBean.ServiceItem item) {
        // Only the text is set; this adapter neither reads nor writes the checkbox's checked
        // state.
        helper.setText(R.id.sxy_class_detail_service_items_recycler_item_checkbox, item.getService_name());
    }
}
