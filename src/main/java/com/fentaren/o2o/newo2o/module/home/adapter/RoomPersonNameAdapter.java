/*
 * Lets the user type one guest name per hotel room. Typed text is kept in the names list,
 * alongside a parallel list of EditTexts with one field per room. Each holder's TextWatcher writes
 * into names at the position the holder was last bound to. onBindViewHolder registers a recycled
 * field under its new position and leaves a detached copy for the old one. setCount grows or
 * shrinks both lists together, and saveRoomPersonNames copies trimmed text from every field back
 * into names before getRoomPersonNames returns that list.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒店预约房间入住人姓名Adapter
 */

public class RoomPersonNameAdapter extends RecyclerView.Adapter<RoomPersonNameAdapter.RoomPersonViewHolder> {

    private final Context context;
    /**
     * This is the caller's list, changed in place by typing, setCount and saveRoomPersonNames.
     */
    private List<String> names;

    private LayoutInflater inflater;
    private List<EditText> editTexts;

    public RoomPersonNameAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
        this.inflater = LayoutInflater.from(context);
        editTexts = new ArrayList<>();
        // Starts with one placeholder field, so the two lists match in length only when names also
        // starts with one entry. Later size changes keep them in step.
        editTexts.add(new EditText(context));
    }

    @NonNull
    @Override
    public RoomPersonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.room_person_item, parent, false);
        return new RoomPersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomPersonViewHolder holder, int position) {
        // A single room needs no room label, so the label is hidden when there is one row.
        if (getItemCount() == 1)
            holder.roomNumView.setVisibility(View.GONE);
        else
            holder.roomNumView.setVisibility(View.VISIBLE);
        // The label is 1-based, e.g. position 0 shows "房间1".
        holder.roomNumView.setText("房间" + (position + 1));
        // A recycled holder's field may still be registered under the row it showed before.
        int old = editTexts.indexOf(holder.personNameEdit);
        if (old >= 0 && old != position) {
            // The row this field showed before keeps its own copy of the text.
            EditText detached = new EditText(context);
            detached.setText(names.get(old));
            editTexts.set(old, detached);
        }
        // Must be set before setText, because setText fires the watcher, which writes into names
        // at boundPosition. Set first, the watcher stores the same text back into this row instead
        // of copying it into the old row.
        holder.boundPosition = position;
        holder.personNameEdit.setText(names.get(position));
        // Requires editTexts to have an entry at this position, which holds while both lists are
        // the same length.
        editTexts.set(position, holder.personNameEdit);
    }

    /**
     * Typing stores the untrimmed text in names. Call this before getRoomPersonNames so that it
     * returns the trimmed text from each field.
     */
    public void saveRoomPersonNames() {
        for (int i = 0; i < editTexts.size(); i++) {
            names.set(i, editTexts.get(i).getText().toString().trim());
        }
    }

    public List<String> getRoomPersonNames() {
        return names;
    }

    /**
     * Going from 2 to 4 appends two empty names and two fresh fields. Going from 4 to 2 removes
     * indices 2 and 3 from both lists.
     */
    public void setCount(int count) {
        if (count == getItemCount())
            return;
        else if (count > getItemCount()) {
            int size = count - getItemCount();
            for (int i = 0; i < size; i++) {
                names.add("");
                editTexts.add(new EditText(context));
            }
        } else {
            names.subList(count, names.size()).clear();
            editTexts.subList(count, editTexts.size()).clear();
        }
        LogUtils.e("新的房间入住人大小 ： " + names.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names == null ? 0 : names.size();
    }

    class RoomPersonViewHolder extends RecyclerView.ViewHolder {

        TextView roomNumView;
        EditText personNameEdit;
        int boundPosition;

        public RoomPersonViewHolder(View itemView) {
            super(itemView);
            roomNumView = itemView.findViewById(R.id.tv_room_num);
            personNameEdit = itemView.findViewById(R.id.et_room_person_name);
            personNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the text untrimmed, since trimming happens only in
                    // saveRoomPersonNames.
                    names.set(boundPosition, s.toString());
                }
            });
        }
    }
}
