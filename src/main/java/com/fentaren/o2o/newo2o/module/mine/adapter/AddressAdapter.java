/*
 * Binds delivery addresses into RecyclerView rows that show name, mobile and detailed address,
 * plus an icon the user taps to select the row. The selected index lives in a static field, so
 * every instance of this adapter reads and writes the same value, and building a new adapter does
 * not reset it. Each icon tap updates that index and redraws the whole list, so at most one row
 * shows the selected icon. setData swaps in a new list, while addData appends to the current one.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;

import java.util.List;

/**
 * 地址列表的adapter
 */

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddressModel> addressList;
    /**
     * -1 means no row is selected. The field is public and static, so any code can read or reset
     * it, and it is not cleared when the list changes.
     */
    public static int selectedPosition=-1;

    public AddressAdapter(Context context,List<AddressModel> models) {
        this.context=context;
        addressList=models;
    }

    public void setData(List<AddressModel> list){
        addressList=list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list already held, so a non-null, mutable list must have been set by the
     * constructor or setData first.
     */
    public void addData(List<AddressModel> list){
        addressList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(context)
                .inflate(R.layout.choujiang_address_item,parent,false);

        return new AddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        //地址列表
        AddressViewHolder addressHolder=(AddressViewHolder) holder;
        // Rows are recycled, so both icons are set explicitly on every bind. Otherwise a reused
        // row could keep the selected icon of an earlier row.
        if(position==selectedPosition){
            addressHolder.selectIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.mipmap.gouwuche_selected_icon));
        }else{
            addressHolder.selectIcon.setImageDrawable(context.getResources()
                    .getDrawable(R.mipmap.gouwuche_default_icon));
        }
        addressHolder.nameView.setText(addressList.get(position).getDeliveryName());
        addressHolder.phoneView.setText(addressList.get(position).getMobile());
        addressHolder.addressView.setText(addressList.get(position).getDetailAddress());
        addressHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener compares against the position captured at bind time. Tapping the
                // selected row clears the selection. Tapping another row moves it: with selection
                // 2, tapping row 5 sets 5, and tapping row 5 again sets -1. The full refresh
                // afterwards resets the previously selected row's icon.
                if(position==selectedPosition){
                    AddressAdapter.selectedPosition=-1;
                }else{
                    AddressAdapter.selectedPosition=position;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list instead of an exception.
        if(addressList!=null){
            return addressList.size();
        }
        return 0;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIcon;
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;

        public AddressViewHolder(View itemView) {
            super(itemView);

            selectIcon=(ImageView) itemView.findViewById(R.id.iv_select);
            nameView=(TextView) itemView.findViewById(R.id.tv_name);
            phoneView=(TextView) itemView.findViewById(R.id.tv_telephone);
            addressView=(TextView) itemView.findViewById(R.id.tv_address);
        }
    }

}
