/*
 * Draws a pinned month header across the top of a calendar RecyclerView after its items are drawn.
 * The header names the month of the first visible item. The next month header row, view type 2,
 * pushes it upward as that row reaches the top.
 */
package com.fentaren.o2o.newo2o.module.home.customView;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MonthHeaderDecoration extends RecyclerView.ItemDecoration {

    Paint backgroundPaint;
    Paint textPaint;
    Paint linePaint;

    public MonthHeaderDecoration() {
        super();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#f7f7f7"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#dddddd"));


    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent.getChildCount() <= 0) {
            return;
        }

        float rate = parent.getContext().getResources().getDisplayMetrics().density;


        // Sizes are dp converted by density and rounded, so at density 2 the header is 70 px tall.
        int headerHeight = (int) (35 * rate + 0.5f);

        // The adapter must be a CalendarList.CalendarAdapter, because each row's month is read
        // from its items.
        CalendarList.CalendarAdapter adapter = (CalendarList.CalendarAdapter) parent.getAdapter();

        View firstView = parent.getChildAt(0);
        int pos = parent.getChildAdapterPosition(firstView);
        String monthStr = adapter.items.get(pos).getMonthStr();

        // find the first visible month header to push the pinned header up
        String pinnedMonth = "";
        int y = headerHeight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            if (2 == viewHolder.getItemViewType()) {
                int viewPos = parent.getChildAdapterPosition(view);
                pinnedMonth = adapter.items.get(viewPos).getMonthStr();
                y = view.getTop();
                break;
            }
        }

        // With a 70 px header and the header row's top at 50, topFix is 20 and the pinned header
        // is drawn from -20 to 50. If that row is the pinned month's own header, the pinned header
        // stays at 0.
        int topFix = y < headerHeight ? (headerHeight - y) : 0;
        int top = pinnedMonth.equals(monthStr) ? 0 : 0 - topFix;


        c.drawRect(parent.getLeft(), top, parent.getRight(), top + headerHeight, backgroundPaint);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * rate + 0.5f);

        // The text is centred, with its baseline at two thirds of the height using integer
        // division, so a 70 px header gives 46.
        c.drawText(monthStr, parent.getRight() / 2, top + headerHeight / 3 * 2, textPaint);

    }
}
