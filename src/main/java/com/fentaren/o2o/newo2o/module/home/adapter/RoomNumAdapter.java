/*
 * Shows a row of selectable room counts capped by the available stock, where the last entry
 * becomes an editable field when stock cuts nothing off. A single selection is tracked by
 * selectedPosition and selectedView, and tapping a fixed entry or focusing the field moves the
 * highlight. Typing in the field is debounced through a Handler: after one second without changes
 * the text replaces the last item and the listener is told that position was chosen. setStock must
 * be called before anything shows, since the count starts at zero.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

import java.util.List;

public class RoomNumAdapter extends RecyclerView.Adapter<RoomNumAdapter.RoomNumViewHolder> {

    private final Context context;
    private List<String> items;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted entry, 0 until a tap or focus changes it.
     */
    private int selectedPosition;
    /**
     * View that currently shows the highlight, set when the selected position is bound, so a new
     * selection can clear it directly without a rebind.
     */
    private View selectedView;

    private OnItemSelectListener listener;
    private Handler handler;
    /**
     * Upper limit on visible entries; it stays 0 until setStock, so getItemCount returns 0 until
     * then.
     */
    private int stock;

    public RoomNumAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        handler = new Handler();
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RoomNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.select_room_num, parent, false);
        RoomNumViewHolder viewHolder = new RoomNumViewHolder(v);
        return viewHolder;
    }

    /**
     * Redraws every row because both the number of visible entries and whether the last one is
     * editable depend on stock.
     */
    public void setStock(int stock){
        this.stock = stock;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RoomNumViewHolder holder, final int position) {
        // The old watcher is removed before setText below; otherwise filling a recycled field
        // would fire it and schedule a commit as if the user had typed. A new watcher is added at
        // the end of the bind.
        if (holder.watcher != null) holder.numberEdit.removeTextChangedListener(holder.watcher);
        // The editable field only appears when stock does not cut the list: with 5 items and stock
        // 10 the count is 5 and position 4 is the field, while with stock 3 the count is 3 and
        // every row is plain text.
        if (getItemCount()==items.size() && position==getItemCount()-1) {
            holder.numberEdit.setVisibility(View.VISIBLE);
            holder.numberText.setVisibility(View.GONE);

            holder.numberEdit.setText(items.get(position));
            holder.numberEdit.setSelected(selectedPosition != position ? false : true);
            if (selectedPosition == position) {
                selectedView = holder.numberEdit;
            }
        } else {
            holder.numberEdit.setVisibility(View.GONE);
            holder.numberText.setVisibility(View.VISIBLE);

            holder.numberText.setText(items.get(position));
            holder.numberText.setSelected(selectedPosition != position ? false : true);
            if (selectedPosition == position) {
                selectedView = holder.numberText;
            }
        }
        if (position+1>stock) holder.itemView.setVisibility(View.GONE);
        else holder.itemView.setVisibility(View.VISIBLE);

        // Tapping a plain entry moves the highlight only if the entry is new, but the listener is
        // told on every tap, a repeat tap on the selected entry included.
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition != position) {
                    selectedView.setSelected(false);
                    holder.numberText.setSelected(true);
                    selectedView = holder.numberText;
                    selectedPosition = position;
                }

                if (listener!=null) listener.onItemSelect(position);
            }
        });

        // Focusing the field moves the highlight but does not notify the listener; that happens
        // only when a typed value is committed.
        holder.numberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && selectedPosition != position) {
                    selectedView.setSelected(false);
                    holder.numberEdit.setSelected(true);
                    selectedView = holder.numberEdit;
                    selectedPosition = position;
                }
            }
        });
        holder.watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every change restarts the one-second timer, so typing 1 and then 2 quickly
                // commits 12 once.
                inputText = s.toString();
                handler.removeCallbacks(commitRunnable);
                handler.postDelayed(commitRunnable, 1000);
            }
        };
        holder.numberEdit.addTextChangedListener(holder.watcher);
    }

    /**
     * Latest text of the editable field, read by commitRunnable when the timer fires.
     */
    private String inputText;

    // 输入停止1秒后，把输入的数量写入最后一项并通知选中
    Runnable commitRunnable = new Runnable() {
        @Override
        public void run() {
            // Writes into the last visible position, which is the editable one whenever the field
            // is shown.
            int position = getItemCount() - 1;
            // Empty text and 0 are dropped, leaving the stored value and the selection untouched;
            // the list is not redrawn because the field already shows the text.
            if (!TextUtils.isEmpty(inputText) && !inputText.equals("0")) {
                items.set(position, inputText);
                if (listener != null) listener.onItemSelect(position);
            }
        }
    };


    @Override
    public int getItemCount() {
        // The visible count is the smaller of stock and the list size; for example, stock 2 with 4
        // items shows 2.
        if (items != null)
            return stock<items.size()? stock:items.size();
        else {
            return 0;
        }
    }

    class RoomNumViewHolder extends RecyclerView.ViewHolder {
        TextView numberText;
        EditText numberEdit;
        TextWatcher watcher;

        public RoomNumViewHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.tv_num);
            numberEdit = view.findViewById(R.id.et_num);
        }
    }

    /**
     * Receives the index of the chosen entry, both from taps and from committed input.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int selectedPoition);
    }

}
