/*
 * Shows a list of HealthCenterBinding entries in a RecyclerView, one row each with the centre's
 * name and address, and lets the user pick exactly one row. The chosen row is tracked only as an
 * index in selectPos, which starts at -1, so no row is picked at first. Tapping a row that is not
 * already picked stores its index, passes that entry to the optional OnItemSelectListener, and
 * then redraws every row. On that redraw the picked row's three texts turn dark and all other rows
 * turn grey. The listener is read when the tap happens, so one set after binding still gets
 * called.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.mine.bean.HealthCenterBinding;

import java.util.List;

public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.OrganizationHolder> {

    /**
     * Kept so onBindViewHolder can look up the two text colours through its resources.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The list passed in is stored as the same reference, so changes made by the caller show up
     * after the next notify call.
     */
    private List<HealthCenterBinding> healthCenters;

    // 表示当前选中的几种条目
    private int selectPos = -1;

    public OrganizationAdapter(Context context, List<HealthCenterBinding> healthCenters){
        this.mContext = context;
        this.healthCenters = healthCenters;

        // Built once from the context and reused for every row that onCreateViewHolder inflates.
        inflater = LayoutInflater.from(context);
    }

    public OnItemSelectListener getOptionListener() {
        return optionListener;
    }

    public void setOptionListener(OnItemSelectListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * May stay null, and the click handler checks for that before calling it.
     */
    private OnItemSelectListener optionListener;

    public interface OnItemSelectListener {
        public void onItemSelect(HealthCenterBinding center);
    }

    @NonNull
    @Override
    public OrganizationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets that parent's layout params, and attachToRoot is
        // false because RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.organization_item, parent, false);
        return new OrganizationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationHolder holder, final int position) {

        // Made final so the click handler below can hand this exact entry to the listener.
        final HealthCenterBinding binding = healthCenters.get(position);

        holder.nameView.setText(binding.getHealthCenter());
        holder.addressView.setText(binding.getAddress());
        // Colours are set on both branches because holders are reused. Without the else branch, a
        // grey row could keep the dark colour of the row it was last bound to.
        if(selectPos == position){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            holder.tipsView.setTextColor(mContext.getResources().getColor(R.color.text_333333));
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.text_333333));
        } else{
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            holder.tipsView.setTextColor(mContext.getResources().getColor(R.color.text_999999));
            holder.addressView.setTextColor(mContext.getResources().getColor(R.color.text_999999));
        }
        // A new listener replaces the old one on each bind. It uses the position and entry
        // captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already picked does nothing, so there is no way to clear
                // the choice back to -1.
                if(selectPos != position)
                {
                    //当前条目不是选中条目
                    selectPos = position;
                    if(optionListener != null){
                        optionListener.onItemSelect(binding);
                    }
                    // Every row is redrawn, not only the new one, so the old row also turns grey.
                    // For example, if row 0 is picked and row 2 is tapped, both rows are bound
                    // again, with row 2 dark and row 0 grey.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return healthCenters == null ? 0 : healthCenters.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, and onBindViewHolder reuses them.
     * tipsView is the view with id tv_address_tips.
     */
    class OrganizationHolder extends RecyclerView.ViewHolder{
        TextView nameView, tipsView, addressView;

        public OrganizationHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            addressView = itemView.findViewById(R.id.tv_address);
            tipsView = itemView.findViewById(R.id.tv_address_tips);
        }
    }
}
