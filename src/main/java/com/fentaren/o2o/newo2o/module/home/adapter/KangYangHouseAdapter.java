/*
 * Lists bookable rooms as RecyclerView rows showing the room type, its introduction, a bean price
 * and a cash price, with the room picture loaded by Glide. The list can be replaced, appended to
 * or cleared; appending notifies only the inserted range when a list already exists. A start and
 * end date pair is kept beside the list, can be swapped by setDate, and is read only when a book
 * button is tapped. Booking needs a logged-in session and sends a room summary, the dates and the
 * night count to the order submission screen; otherwise the user goes to login.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.customview.RoundCornerImageView;
import com.fentaren.o2o.newo2o.module.home.activity.KYHorderSubmitActivity;
import com.fentaren.o2o.newo2o.module.home.activity.KangYangHouseActivity;
import com.fentaren.o2o.newo2o.module.home.bean.KYHroomInfo;
import com.fentaren.o2o.newo2o.module.home.bean.KYHuseBean;
import com.fentaren.o2o.newo2o.module.home.customView.DateBean;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KangYangHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so addAll and clear change the caller's list object as well; null reads
     * as zero rows.
     */
    private List<KYHuseBean> roomList;
    private DateBean startDate, endDate;

    public KangYangHouseAdapter(Context context, List<KYHuseBean> roomList, DateBean startDate, DateBean endDate) {
        this.context = context;
        this.roomList = roomList;
        this.startDate = startDate;
        this.endDate = endDate;
    }


    public void setData(List<KYHuseBean> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    public void addData(List<KYHuseBean> roomList) {
        notifyDataSetChanged();
    }

    public void addAll(List<KYHuseBean> mHouseBeans) {
        if (roomList != null) {
            // The old size is the index of the first new row. With 10 rooms and 5 added, rows 10
            // to 14 are announced as inserted. addAll returns false for an empty batch, so nothing
            // is notified then.
            int last = roomList.size();
            if (roomList.addAll(mHouseBeans)) {
                /**
                 * first 用于指定开始更新的索引位置
                 * count 将指定位置的索引数据连续的刷新到与其相连的下一个索引位置
                 */
                notifyItemRangeInserted(last, mHouseBeans.size());
            }
        } else {
            // With no list yet, a fresh one is made and fully refreshed, since there is no earlier
            // range to extend.
            roomList = new ArrayList<>();
            roomList.addAll(mHouseBeans);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (null != roomList) {
            roomList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Triggers no refresh, because no row displays the dates; only the book click reads them, and
     * it always sees the latest pair.
     */
    public void setDate(DateBean startDate, DateBean endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public DateBean getStartDate() {
        return startDate;
    }

    public DateBean getEndDate() {
        return endDate;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the root width and height attributes from the layout are not applied
        // to the inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.kangyang_house_item, null, false);
        return new HouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        HouseViewHolder vh = (HouseViewHolder) holder;
        vh.titleView.setText(roomList.get(position).getRoomType());
        vh.descView.setText(roomList.get(position).getIntroduction());
        // The bean price always shows two decimals, so 12.5 becomes 12.50. The cash price below is
        // cast to int, which drops any fraction, so 99.9 shows as 99.
        vh.beanPriceView.setText("" + new DecimalFormat("0.00").format(roomList.get(position).getCommonBean()));
        vh.cashPriceView.setText(context.getResources().getString(R.string.cash_price) + (int) roomList.get(position).getCommonPrice());
        Glide.with(this.context).load(roomList.get(position).getRoomPic()).into(vh.productImage);
        vh.bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSessionUtil.checkLoginState()) {
                    // The capacity line reads as suitable for N people with M beds. The night
                    // count is taken from a static field of the house screen at tap time and
                    // turned into a string.
                    KYHroomInfo info = new KYHroomInfo(roomList.get(position).getSupplierName(),
                            roomList.get(position).getId(), roomList.get(position).getRoomPic(),
                            roomList.get(position).getRoomType(),
                            "宜住" + roomList.get(position).getPeopleNumber() + "人   "
                                    + roomList.get(position).getBedAmount() + "张床",
                            startDate, endDate, "" + KangYangHouseActivity.nights);
                    KYHorderSubmitActivity.actionStart(context, info);
                } else {
                    LoginActivity.actionStart(KangYangHouseAdapter.this.context, 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return roomList != null ? roomList.size() : 0;
    }

    class HouseViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView productImage;
        private RoundCornerImageView dayImage;
        private TextView titleView;
        private TextView descView;
        private TextView beanPriceView;
        private TextView cashPriceView;
        private Button bookButton;

        public HouseViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.iv_product);
            dayImage = itemView.findViewById(R.id.iv_zhezhao);
            productImage.setRadius(context.getResources().getDimensionPixelSize(R.dimen.x20));
            dayImage.setRadius(context.getResources().getDimensionPixelSize(R.dimen.x20));
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            beanPriceView = itemView.findViewById(R.id.tv_xiangdou_price);
            cashPriceView = itemView.findViewById(R.id.tv_cash_price_text);
            bookButton = itemView.findViewById(R.id.btn_book);
        }
    }
}
