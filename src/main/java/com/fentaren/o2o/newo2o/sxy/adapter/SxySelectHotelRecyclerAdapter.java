/*
 * A single-choice hotel list. checkedStates holds one boolean for each hotel index, and after any
 * initState call at most one is true. The adapter registers itself as both item and child click
 * listener, so tapping a row or its checkbox image selects that hotel. bindHotel draws the checked
 * or unchecked icon from the state, and getSelectedHotel returns the hotel marked true.
 */
package com.fentaren.o2o.newo2o.sxy.adapter;

import android.util.SparseBooleanArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.sxy.model.ClassDetailModel;

import java.util.ArrayList;

public class SxySelectHotelRecyclerAdapter extends BaseQuickAdapter<ClassDetailModel.DataBean.HotelInfo, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener{

    private ArrayList<ClassDetailModel.DataBean.HotelInfo> hotels;
    private SparseBooleanArray checkedStates;

    public SxySelectHotelRecyclerAdapter(ArrayList<ClassDetailModel.DataBean.HotelInfo> data) {
        super(R.layout.sxy_class_detail_select_hotel_recycler_item, data);
        this.hotels = data;
        // data is read for its size here, so the list passed in must be non-null.
        checkedStates = new SparseBooleanArray(hotels.size());
        this.setOnItemClickListener(this);
        this.setOnItemChildClickListener(this);
        // Preselects the first hotel; with an empty list nothing is marked and getSelectedHotel
        // returns null.
        initState(0);

    }

    /**
     * Rewrites every index, with only position set to true, and then redraws all rows so the old
     * checkmark clears. A position outside 0..size-1 leaves every hotel unchecked.
     */
    public void initState(int position) {
        for (int i = 0; i < hotels.size(); i++) {
            if (i == position) {
                checkedStates.put(i, true);
            } else {
                checkedStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetailModel.DataBean.HotelInfo item) {
        bindHotel(helper, item);
    }

    protected void bindHotel(BaseViewHolder helper, ClassDetailModel.DataBean.HotelInfo item) {
        helper.setText(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_name, item.getHotel_name());
        helper.setText(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_address, item.getHotel_address());
        // Registers the checkbox image as a child click target so that taps on it reach
        // onItemChildClick.
        helper.addOnClickListener(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_img);
        // initState puts every key from 0 to size-1, so the array index used by valueAt equals the
        // hotel position.
        if (checkedStates.valueAt(helper.getLayoutPosition())) {
            helper.setImageResource(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_img, R.mipmap.ic_cbx_class_detail_hotel_checked);
        }else {
            helper.setImageResource(R.id.sxy_class_detail_tv_dialog_recycler_item_hotel_img, R.mipmap.ic_cbx_class_detail_hotel_unchecked);
        }
    }

    public ClassDetailModel.DataBean.HotelInfo getSelectedHotel() {
        // Returns the hotel for the first true entry, or null when none is checked.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.valueAt(i)) {
                return hotels.get(checkedStates.keyAt(i));
            }
        }
        return null;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the hotel that is already checked does nothing. With three hotels and 0 checked,
        // tapping 2 calls initState(2), giving false, false, true.
        if (!checkedStates.valueAt(position)) {
            initState(position);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!checkedStates.valueAt(position)) {
            initState(position);
        }
    }
}
