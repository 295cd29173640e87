/*
 * Shows a list of strings as tappable rows, and a tap reports the row's position to an optional
 * OptionListener. The listener receives only the position, so the caller maps it back into its own
 * list.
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

import java.util.List;

public class TypeSelectAdapter extends RecyclerView.Adapter<TypeSelectAdapter.TypeHolder> {

    /**
     * Null until setOptionListener is called, and each tap checks it before calling.
     */
    OptionListener optionListener;
    private List<String> items;
    private Context context;
    private LayoutInflater inflater;

    public void setOptionListener(OptionListener listener) {
        this.optionListener = listener;
    }

    public TypeSelectAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public TypeSelectAdapter.TypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.dou_type_item, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeHolder holder, final int position) {
        holder.typeView.setText(items.get(position));
        // The listener is recreated on every bind and captures the position current at that bind.
        holder.typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionListener != null)
                    optionListener.onSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public interface OptionListener {
        void onSelect(int position);
    }

    public class TypeHolder extends RecyclerView.ViewHolder {
        TextView typeView;

        public TypeHolder(View view) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.tv_type);
        }
    }
}
