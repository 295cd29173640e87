/*
 * Shows a list of LocalMedia pictures as square grid cells built in code, followed by one add cell
 * while fewer than selectMax pictures are held. getItemCount decides whether the add cell exists,
 * and onBindViewHolder treats the position equal to list.size() as that cell. Cells are recycled
 * between both kinds, so each bind branch resets every property the other branch changes. A delete
 * tap removes from the very list given to setList, so the caller's list shrinks too. Neither
 * setList nor setSelectMax notifies, so the caller must refresh the adapter after calling them.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures as square cells, then an add cell while fewer than selectMax are chosen.
 * With deletable set, each picture has a corner button that takes it out of the list.
 */
public class CommentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null whenever the add cell can appear, because that cell's click calls this
     * listener without a check.
     */
    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final boolean deletable;
    private final OnAddPicClickListener onAddPicClickListener;
    /**
     * Optional; while it is null, taps on a picture cell do nothing.
     */
    private OnItemClickListener2 onItemClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;

    public CommentImageAdapter(Context context, OnAddPicClickListener listener) {
        this(context, false, listener);
    }

    public CommentImageAdapter(Context context, boolean deletable, OnAddPicClickListener listener) {
        this.context = context;
        this.deletable = deletable;
        this.onAddPicClickListener = listener;
    }

    /** The adapter shows this list object itself. */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * The new value changes getItemCount, and with it whether the add cell shows, only once the
     * caller notifies the adapter.
     */
    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9: 3 pictures give 4 items, the last being the add cell; 9 pictures give
        // 9 items and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measures the height with the width spec, so each cell is as tall as its column
                // is wide.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        // Converts 4 density-independent pixels to pixels; at density 2.0 this is 8.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout cell = (FrameLayout) holder.itemView;
        // Child 0 is the image and child 1 is the label, the order in which onCreateViewHolder
        // adds them.
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView label = (TextView) cell.getChildAt(1);
        FrameLayout.LayoutParams labelParams = (FrameLayout.LayoutParams) label.getLayoutParams();
        if (position == list.size()) {
            // Replaces any Glide request left on a recycled view, so an earlier picture's load
            // cannot finish into the add cell.
            Glide.with(context).load((String) null).into(image);
            image.setImageDrawable(null);
            image.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
            label.setText("+");
            label.setTextSize(30);
            label.setTextColor(Color.GRAY);
            label.setBackgroundColor(Color.TRANSPARENT);
            labelParams.gravity = Gravity.CENTER;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddPicClickListener.onAddPicClick();
                }
            });
            // With the label not clickable, taps on the "+" reach the cell's add listener.
            label.setOnClickListener(null);
            label.setClickable(false);
            return;
        }
        LocalMedia media = list.get(position);
        image.setBackgroundColor(Color.TRANSPARENT);
        // Shows the compressed file once the picture has been compressed, and the original path
        // otherwise.
        Glide.with(context).load(media.isCompressed() ? media.getCompressPath() : media.getPath()).into(image);
        label.setText(deletable ? "×" : "");
        label.setTextSize(16);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(deletable ? Color.argb(0x80, 0, 0, 0) : Color.TRANSPARENT);
        labelParams.gravity = Gravity.TOP | Gravity.END;
        label.setOnClickListener(deletable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, because earlier removals shift
                // it; the bounds check skips a holder with no valid position. notifyDataSetChanged
                // rebinds every cell, so with 9 of 9 held and one removed the count becomes 8 + 1
                // and the add cell returns.
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < list.size()) {
                    list.remove(index);
                    notifyDataSetChanged();
                }
            }
        } : null);
        // When the adapter is not deletable the label takes no taps, so they fall through to the
        // cell.
        label.setClickable(deletable);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reports the holder's current position, so it stays right after deletions.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }
}
