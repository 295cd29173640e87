/*
 * Backs a message-centre list in which each row is a swipe menu with delete and read-toggle
 * buttons over a tappable content area. Rows show a trimmed title and content, a formatted time
 * and a read-state icon, and the last row hides its divider. Delete and toggle taps are only
 * reported, with the row position, to a single ItemActionListener. Tapping the content opens a
 * screen chosen by push type and then reports a mark-read when the flag is "1". remove drops an
 * item and renumbers the rows after it.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.SwipeMenuView;
import com.fentaren.o2o.newo2o.module.home.activity.ClassifyDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.MessageDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.bean.MessageBean;
import com.fentaren.o2o.newo2o.sxy.classes.MyClassOrderDetailActivity;
import com.fentaren.o2o.newo2o.sxy.pay.PayRequestActivity;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.List;

/**
 * 消息中心的适配器
 */

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<MessageBean> messages;
    private ItemActionListener listener;

    public MessageAdapter(Context context, List<MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setData(List<MessageBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.message_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        ((SwipeMenuView) messageHolder.itemView).setIos(false).setLeftSwipe(true);
        messageHolder.titleView.setText(messages.get(position).getTitle().trim());
        messageHolder.contentView.setText(messages.get(position).getContent().trim());
        // Creation time is scaled from seconds to milliseconds. The 1000L keeps the product in
        // long arithmetic, so 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
        messageHolder.timeView.setText(TimeUtils.getYearMonthDayHour(messages.get(position).getCreateTime() * 1000L));
        messageHolder.readStatusIcon.setVisibility(messages.get(position).getIsRead().endsWith("1") ? View.VISIBLE : View.GONE);
        // A flag of "1" labels the button "mark as read"; any other value labels it "mark as
        // unread".
        messageHolder.markReadButton.setText(messages.get(position).getIsRead().equals("1") ? "标记为已读" : "标记为未读");
        messageHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDel(position);
                }
            }
        });
        messageHolder.markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onMarkReaded(position);
                }
            }
        });
        messageHolder.swipeContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Push type 1 passes the raw request body to the pay request screen. Type 2 pulls
                // the order_id value out of the body for class order details. Any other type hands
                // the whole message, cast to Parcelable, to the detail screen.
                if (messages.get(position).getPushType() == 1){
                    Intent intent = new Intent(context, PayRequestActivity.class);
                    intent.putExtra("content", messages.get(position).getRequestBody());
                    context.startActivity(intent);
                } else if(messages.get(position).getPushType() == 2){
                    Intent intent = new Intent(context, MyClassOrderDetailActivity.class);
                    intent.putExtra("key_id", PhoneUtils.getValueByNamefromS( messages.get(position).getRequestBody(), "order_id"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MessageDetailsActivity.class);
                    intent.putExtra("MessageDetails", (Parcelable) messages.get(position));
                    context.startActivity(intent);
                }
                // After the screen opens, a message whose flag is "1" is reported as read through
                // the same callback the button uses.
                if (null != listener && messages.get(position).getIsRead().equals("1")) {
                    listener.onMarkReaded(position);
                }
            }
        });

        // The else branch restores the divider on recycled holders that were last rows before.
        if (position == messages.size() - 1) {
            messageHolder.dividerView.setVisibility(View.GONE);
        } else {
            messageHolder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    /*
    * 跳转
    * */
    private void openClassifyDetails(int position, List<MessageBean> bean) {
        Intent intent = new Intent(context, ClassifyDetailsActivity.class);
        intent.putExtra("id", bean.get(position).getSourceId());
        intent.putExtra("title", "");
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }


    class MessageViewHolder extends RecyclerView.ViewHolder {


        private TextView titleView;
        private TextView contentView;
        private TextView timeView;
        private final ImageView readStatusIcon;
        private final Button markReadButton;
        private final Button deleteButton;
        private final RelativeLayout swipeContentLayout;
        private View dividerView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_news_content_title);
            contentView = itemView.findViewById(R.id.tv_news_content_des);
            timeView = itemView.findViewById(R.id.tv_news_time);
            readStatusIcon = itemView.findViewById(R.id.iv_isRead);
            markReadButton = itemView.findViewById(R.id.btnUnRead);
            deleteButton = itemView.findViewById(R.id.btnDelete);
            swipeContentLayout = itemView.findViewById(R.id.rl_swipe_content);
            dividerView = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Click handlers capture the position at bind time, so every row after the removed index is
     * rebound to renumber it. Removing index 1 of 5 leaves 4 items and rebinds 3 rows starting at
     * index 1. Removing the last item leaves nothing after it, so only the removal is notified.
     */
    public void remove(int position) {
        messages.remove(position);
        notifyItemRemoved(position);
        if (position != messages.size()) {
            notifyItemRangeChanged(position, messages.size() - position);
        }
    }

    /**
     * Only one listener is kept. Without it, delete and toggle taps do nothing, while content taps
     * still open screens.
     */
    public void setOnDelListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive only the position; any change to the list, such as calling remove, is up
     * to the implementer.
     */
    public interface ItemActionListener {

        void onDel(int position);

        void onMarkReaded(int position);
    }

}
