/*
 * Lists delivery records in a RecyclerView, each row showing its delivery number. Tapping a row
 * passes its position to the OnDeliveryItemClickListener set through setOperationListener; taps
 * before a listener is set are ignored.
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
import com.fentaren.o2o.newo2o.module.mine.bean.DeliveryInfo2;

import java.util.List;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.DeliveryViewHolder> {

    private Context context;
    private List<DeliveryInfo2> deliveries;
    private LayoutInflater inflater;
    private OnDeliveryItemClickListener listener;

    public void setOperationListener(OnDeliveryItemClickListener listener) {
        this.listener = listener;
    }

    public DeliveryAdapter(Context context, List<DeliveryInfo2> deliveries) {
        this.context = context;
        this.deliveries = deliveries;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.delivery_item, parent, false);
        return new DeliveryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeliveryViewHolder holder, final int position) {
        holder.snText.setText(deliveries.get(position).getDeliverySn());
        // Replaced on every bind with the current position captured, so a recycled row reports the
        // delivery it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, because size is called on it directly with no fallback
        // to 0.
        return deliveries.size();
    }

    public class DeliveryViewHolder extends RecyclerView.ViewHolder {

        TextView snText;

        public DeliveryViewHolder(View itemView) {
            super(itemView);
            snText = itemView.findViewById(R.id.tv_delivery_sn);
        }
    }

    /**
     * Reports only the tapped position; the implementer looks up the delivery in its own copy of
     * the list.
     */
    public interface OnDeliveryItemClickListener {
        void onItemClick(int position);
    }
}
