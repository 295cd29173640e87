/*
 * Lists service messages where each row is a SwipeMenuView. A response whose attr is "1" shows as
 * user feedback with its desc; any other shows as a customer-service reply with its reply_content.
 * The row's delete button reports the position to the listener given to setOnDelListener, and
 * tapping the content opens ServiceResponseDetailActivity with the response passed as the "detail"
 * extra.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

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
import com.fentaren.o2o.newo2o.module.home.adapter.MessageAdapter;
import com.fentaren.o2o.newo2o.module.mine.activity.ServiceResponseDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.ServiceResponse;
import com.fentaren.o2o.newo2o.utils.TimeUtils;

import java.util.List;

public class ServiceResponseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ServiceResponse> responses;
    private Context context;
    /**
     * Only onDel is called on it here; delete taps are dropped while it is null.
     */
    private MessageAdapter.ItemActionListener listener;

    public ServiceResponseAdapter(Context context, List<ServiceResponse> responses) {
        this.context = context;
        this.responses = responses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_response_item_layout, parent, false);
        return new ServiceResponseHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ServiceResponseHolder serviceHolder = (ServiceResponseHolder) holder;
        // The inflated root must be a SwipeMenuView, or this cast throws.
        SwipeMenuView swipeMenuView = (SwipeMenuView) serviceHolder.itemView;
        // Swipe settings are applied again on every bind, recycled rows included.
        swipeMenuView.setIos(false).setLeftSwipe(true);
        // attr must not be null; "1" selects the feedback wording and every other value the reply
        // wording.
        serviceHolder.titleView.setText(responses.get(position).getAttr().equals("1") ? "用户反馈" : "客服回复");
        serviceHolder.descView.setText(responses.get(position).getAttr().equals("1") ? responses.get(position).getDesc() : responses.get(position).getReply_content());
        // addtime must be a numeric millisecond string; a bad value throws here.
        serviceHolder.timeView.setText(TimeUtils.getYearMonthDayHour(Long.parseLong(responses.get(position).getAddtime())));
        serviceHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDel(position);
                }
            }
        });
        serviceHolder.swipeContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ServiceResponseDetailActivity.class);
                // The cast needs ServiceResponse to be Parcelable; the object goes to the detail
                // screen under the key "detail".
                intent.putExtra("detail", (Parcelable) responses.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return responses.size();
    }

    public void setOnDelListener(MessageAdapter.ItemActionListener listener) {
        this.listener = listener;
    }

    class ServiceResponseHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private TextView timeView;
        private final ImageView readIcon;
        private final Button unreadButton;
        private final Button deleteButton;
        private final RelativeLayout swipeContent;

        public ServiceResponseHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_news_content_title);
            descView = itemView.findViewById(R.id.tv_news_content_des);
            timeView = itemView.findViewById(R.id.tv_news_time);
            readIcon = itemView.findViewById(R.id.iv_isRead);
            unreadButton = itemView.findViewById(R.id.btnUnRead);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
            swipeContent = itemView.findViewById(R.id.rl_swipe_content);
        }
    }

    public interface ItemDeleteListener {
        /**
         * Callbacks keyed by adapter position, one to delete a row and one to mark it read.
         */
        void onDel(int position);
        void onMarkReaded(int position);
    }
}
