/*
 * Lists lottery prize records with the prize name, the draw time, and a set of labels and buttons
 * that depends on status. Each bind hides all status views first, then the status switch reveals
 * the ones for that record. The apply button opens ChoujiangAddressActivity with the prize name
 * and id. The transport label opens TransportActivity with the delivery id and number. The confirm
 * button posts the record id to the receive endpoint. When the response code is 10000, the record
 * is set to status 3 locally and only that row is rebound.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.activity.ChoujiangAddressActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TransportActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.LotteryPrizeRecord;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * 中奖记录列表
 */

public class PrizeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LotteryPrizeRecord> prizeList;

    public PrizeRecordAdapter(Context context, List<LotteryPrizeRecord> models) {
        this.context = context;
        this.prizeList = models;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<LotteryPrizeRecord> llist) {
        prizeList = llist;
        notifyDataSetChanged();
    }

    public void addData(List<LotteryPrizeRecord> llist) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.choujiang_record_item, parent, false);

        return new PrizeViewHolder(v);
    }

    /**
     * 0：未申请 1：申请中 2：申请通过 3：已领取 4:过期 (申请通过需点击确认收货改成已领取)
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        PrizeViewHolder prizeHolder = (PrizeViewHolder) holder;
        prizeHolder.prizeNameView.setText(prizeList.get(position).getPrizeName());
        // The draw time must be a numeric string. Long.parseLong throws on anything else, and
        // binding fails with it.
        prizeHolder.timeView.setText(TimeUtils.getHourMinuteSecond(Long.parseLong(prizeList.get(position).getDrawTime())));
        // Every status view and button is hidden before the switch, because holders are recycled
        // and the switch only turns views on.
        prizeHolder.drawnView.setVisibility(View.GONE);
        prizeHolder.applyingView.setVisibility(View.GONE);
        prizeHolder.receivedView.setVisibility(View.GONE);
        prizeHolder.expiredView.setVisibility(View.GONE);
        prizeHolder.confirmReceiveButton.setVisibility(View.GONE);
        prizeHolder.transportView.setVisibility(View.GONE);

        prizeHolder.applyButton.setVisibility(View.GONE);
        // Status 2 reveals both the confirm button and the transport label. Status 3 shows
        // drawnView for virtual prizes and receivedView otherwise. An unknown status leaves
        // everything hidden.
        switch (prizeList.get(position).getStatus()) {
            case 0:
                prizeHolder.applyButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                prizeHolder.applyingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                prizeHolder.confirmReceiveButton.setVisibility(View.VISIBLE);
                prizeHolder.transportView.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (prizeList.get(position).isVirtue()) {
                    prizeHolder.drawnView.setVisibility(View.VISIBLE);
                } else {
                    prizeHolder.receivedView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                prizeHolder.expiredView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Listeners are reattached on every bind and capture the position as it was at bind time.
        prizeHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressEditor(position);
            }
        });
        prizeHolder.confirmReceiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认收货
                confirmReceive(position);
            }
        });
        prizeHolder.transportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTransport(position);
            }
        });
    }

    private void openTransport(int position) {
        Intent tr=new Intent(context,TransportActivity.class);
        // Concatenating with "" turns the delivery id into a string, so the extra is always a
        // String whatever the id's type. The delivery number is passed as it is.
        tr.putExtra("companyCode",""+ prizeList.get(position).getDeliveryId());
        tr.putExtra("postId", prizeList.get(position).getDeliverySn());
        context.startActivity(tr);
    }

    @Override
    public int getItemCount() {

        if (prizeList != null) {
            return prizeList.size();
        }
        return 0;
    }

    private void openAddressEditor(int position) {

        // Passes the prize name and record id so the address screen can tie the address to this
        // prize.
        ChoujiangAddressActivity.actionStart(
                context,
                prizeList.get(position).getPrizeName(),
                prizeList.get(position).getId(),
                true
        );
    }

    /**
     * onStart shows a progress dialog and onFinish dismisses it. A network failure and a
     * non-success response code both show the same failure toast.
     */
    private void confirmReceive(final int position) {

        MyRequestModel model = new MyRequestModel();
        model.put("id", prizeList.get(position).getId());
        OkhttpUtil.post("/userCenter/member/v1/sign/userDraw/receive", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                ToastUtil.showToast(context, "确认收货失败");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtils.e("确认收货：" + result);
                ResponseModel responseModel = JsonUtil.json2Object(result, ResponseModel.class);
                // A response code of 10000 counts as success. Any other code leaves the record
                // unchanged.
                if (responseModel.getCode() == 10000) {
                    ToastUtil.showToast(context, "确认收货成功");
                    // Updating the status locally avoids a reload. notifyItemChanged rebinds only
                    // this row, so it switches from the confirm button to the received or drawn
                    // label.
                    prizeList.get(position).setStatus(3);
                    notifyItemChanged(position);
                } else {
                    ToastUtil.showToast(context, "确认收货失败");
                }
            }
        });
    }

    class PrizeViewHolder extends RecyclerView.ViewHolder {

        private TextView prizeNameView;
        private TextView timeView;
        private TextView drawnView;
        private TextView applyingView;
        private TextView expiredView;
        private TextView receivedView;
        private TextView transportView;
        private Button confirmReceiveButton;
        private Button applyButton;

        public PrizeViewHolder(View itemView) {
            super(itemView);

            prizeNameView = (TextView) itemView.findViewById(R.id.tv_prize_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            drawnView = (TextView) itemView.findViewById(R.id.tv_yidaozhang);
            applyingView = (TextView) itemView.findViewById(R.id.tv_applying);
            expiredView = (TextView) itemView.findViewById(R.id.tv_yishixiao);
            receivedView = (TextView) itemView.findViewById(R.id.tv_yilingqu);
            transportView = (TextView) itemView.findViewById(R.id.tv_to_transport);
            confirmReceiveButton = (Button) itemView.findViewById(R.id.btn_queren_shouhuo);
            applyButton = (Button) itemView.findViewById(R.id.btn_to_apply);
        }
    }

}
