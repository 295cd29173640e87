/*
 * Shows the goods of one flash-sale session, passed in as a serialized FlashTimeModel through
 * newInstance and read back in onCreate. initViews first picks countdown or waiting mode from the
 * session status, then builds the list adapter with that mode. Each onResume triggers a list
 * refresh, and onRefresh then loads the goods list from the server into the shared goodsList.
 * Remind and cancel-remind requests update single items in place. When the countdown ends, a
 * dialog offers to hand a full refresh to the host through ActivityRefreshListener.
 */
package com.fentaren.o2o.newo2o.module.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.FlashGoodsAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.FlashGoodsModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashGoodsResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.FlashTimeModel;
import com.fentaren.o2o.newo2o.module.home.customView.CountdownView;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单个闪购场次的商品列表
 */
public class FlashListFragment extends BaseFragment implements OnItemClickListener,
        OnRefreshListener, FlashGoodsAdapter.OnItemOptionListener,
        CountdownView.OnTimeOverListener {

    @ViewInject(id = R.id.ll_countdown)
    private LinearLayout countdownLayout;
    @ViewInject(id = R.id.count_down_view)
    private CountdownView countdownView;
    @ViewInject(id = R.id.tv_wait_tips)
    private TextView waitTipsView;
    @ViewInject(id = R.id.recycler_view)
    private LRecyclerView recyclerView;

    /**
     * Key under which newInstance stores the session model and onCreate reads it back.
     */
    public static String MODEL_KEY = "flash_time_model";
    private FlashTimeModel flashTimeModel;
    /**
     * Session id copied from the model. It stays null without arguments or a model, and then
     * onResume never refreshes. It is sent as "id" when loading goods and as "flashId" when adding
     * a remind, and it is parsed as the int sale id when opening details.
     */
    private String flashId;

    /**
     * Created once and handed to the adapter; loadFlashGoods clears and refills this same instance
     * so the adapter keeps seeing its contents.
     */
    private List<FlashGoodsModel> goodsList;
    private FlashGoodsAdapter goodsAdapter;
    /**
     * Passed to the adapter at construction, so it must be set before initRecyclerView runs; it
     * stays null when no model was supplied.
     */
    private String saleType;

    /**
     * Implemented by the host to rebuild the sessions when the time-over dialog's refresh button
     * is pressed.
     */
    public interface ActivityRefreshListener {
        void onActivityRefresh();
    }

    private ActivityRefreshListener activityRefreshListener;

    public ActivityRefreshListener getOnFragmentInteractionListener() {
        return activityRefreshListener;
    }

    /**
     * Must be called for the dialog's refresh button to do more than close the dialog.
     */
    public void setOnFragmentInteractionListener(ActivityRefreshListener activityRefreshListener) {
        this.activityRefreshListener = activityRefreshListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {//在调用onCreate方法之前，就会调用setArguments方法，所以在这个地方能够拿到通过Bundle传递过来的数据
            flashTimeModel = (FlashTimeModel) getArguments().getSerializable(MODEL_KEY);
            if (flashTimeModel != null) {
                this.flashId = flashTimeModel.getId();
            }
        }
    }

    /**
     * Use this instead of the constructor so the model survives in the arguments Bundle that
     * onCreate reads.
     */
    public static FlashListFragment newInstance(FlashTimeModel model) {
        FlashListFragment fragment = new FlashListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MODEL_KEY, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        // Runs before initRecyclerView because the adapter is built with the saleType chosen here.
        initCountdown();
        initRecyclerView();
    }

    private void initCountdown() {
        if (flashTimeModel != null) {
            String status = flashTimeModel.getStatus();
            if (status != null && status.equals(FlashTimeModel.TYPE_BUY)) {//抢购中
                //设置倒计时为当前场次和下一场次的间隔时间
                this.saleType = FlashTimeModel.TYPE_BUY;
                countdownLayout.setVisibility(View.VISIBLE);
                waitTipsView.setVisibility(View.GONE);
                try {
                    // The interval is parsed as a long. A non-numeric value is caught, leaving the
                    // countdown unset and without a listener, so onTimeOver is not called through
                    // it.
                    countdownView.setLeftTime(Long.parseLong(flashTimeModel.getInterval()));
                    countdownView.setOnTimeOverListener(this);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // Any status other than TYPE_BUY, including null, is treated as waiting.
                saleType = FlashTimeModel.TYPE_WAIT;
                countdownLayout.setVisibility(View.GONE);
                waitTipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initRecyclerView() {
        goodsList = new ArrayList<>();
        goodsAdapter = new FlashGoodsAdapter(getActivity(), goodsList, saleType);
        goodsAdapter.setOnItemOptionListener(this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(goodsAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        int color = getResources().getColor(R.color.gray_eeeeee);
        int sub = (int) getResources().getDimension(R.dimen.x1);
        int sub_start = (int) getResources().getDimension(R.dimen.x24);
        int sub_end = (int) getResources().getDimension(R.dimen.x24);
        DividerDecoration divider = new DividerDecoration(sub, sub_start, sub_end, color);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // Load-more is off because each refresh replaces the whole list.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flashId != null) {
            // Refreshing on every resume reloads reminder states after, for example, returning
            // from the login screen.
            recyclerView.refresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onGotoBuy(int position) {
        LogUtils.e("去抢购" + position);

        try {
            int goodsId = Integer.parseInt(goodsList.get(position).getGoodsId());
            int saleId = Integer.parseInt(flashId);
            ProductDetailsActivity.actionStart(getActivity(), goodsId, saleId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelRemind(int position) {
        LogUtils.e("取消提醒" + position);
        // Without a login, the login screen opens with request value 1 and no request is sent.
        if (UserSessionUtil.checkLoginState()) {
            cancelRemind(position);
        } else {
            LoginActivity.actionStart(getActivity(), 1);
        }
    }

    @Override
    public void onRemind(int position) {
        LogUtils.e("提醒我" + position);
        if (UserSessionUtil.checkLoginState()) {
            addRemind(position);
        } else {
            LoginActivity.actionStart(getActivity(), 1);
        }
    }

    private void loadFlashGoods() {
        // The response is expected on the success callback, which replaces the list and also ends
        // the refresh indicator.
        MyRequestModel model = new MyRequestModel();
        model.put("id", flashId);
        OkhttpUtil.post("/saleCenter/app/flashsale/v1/goodslist", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtils.e("闪购数据:" + data);
                FlashGoodsResponseModel responseModel = JsonUtil.json2Object(data, FlashGoodsResponseModel.class);
                if (responseModel != null) {
                    // Only code 10000 replaces the list. Any other code shows the server message
                    // and keeps the previous items.
                    if (responseModel.getCode() == 10000) {
                        goodsList.clear();
                        List<FlashGoodsModel> list = responseModel.getData();
                        // A null or empty list still leaves goodsList cleared, and the adapter is
                        // notified either way.
                        if (list != null && list.size() > 0) {
                            goodsList.addAll(list);
                        }
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(getActivity(), responseModel.getMsg());
                    }
                }
                // Runs whether or not parsing or the code check succeeded, so the pull-to-refresh
                // state always ends with the current item count.
                recyclerView.refreshComplete(goodsList.size());
            }
        });
    }

    private void cancelRemind(final int position) {
        // The position comes from the adapter's callback and indexes the same goodsList the
        // adapter displays.
        final FlashGoodsModel model = goodsList.get(position);
        MyRequestModel requestModel = new MyRequestModel();
        // The remind id is either the one delivered with the goods list or the one stored by
        // addRemind.
        requestModel.put("id", model != null ? model.getRemindId() : null);
        OkhttpUtil.post("/saleCenter/member/v1/flashRemind/cancleFlashRemind", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtils.e("取消提醒 :" + data);
                ResponseModel responseModel = JsonUtil.json2Object(data, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {
                        ToastUtil.showToast(getActivity(), "取消提醒成功");
                        // Updates the local flag and redraws only this row instead of reloading
                        // the list.
                        model.setIsReminded("0");
                        goodsAdapter.notifyItemChanged(position);
                    } else {
                        // These two codes send the user to the login screen instead of showing the
                        // message.
                        if (code == 60005
                                || code == 60004) {
                            LoginActivity.actionStart(getActivity(), 1);
                        } else {
                            ToastUtil.showToast(getActivity(), responseModel.getMsg());
                        }
                    }
                } else {
                    // A response that cannot be parsed gets a generic retry message.
                    ToastUtil.showToast(getActivity(), "加载数据失败，请稍候重试");
                }
            }
        });
    }

    /**
     * Registers a reminder for one item and, on success, stores the returned remindId so
     * cancelRemind can later send it.
     */
    private void addRemind(final int position) {
        final FlashGoodsModel model = goodsList.get(position);
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("flashId", flashId);
        requestModel.put("goodsId", model != null ? model.getGoodsId() : null);
        OkhttpUtil.post("/saleCenter/member/v1/flashRemind/addRemind", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtils.e("设置提醒 :" + data);
                ResponseModel responseModel = JsonUtil.json2Object(data, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    if (code == 10000) {
                        ToastUtil.showToast(getActivity(), "设置提醒成功");
                        try {
                            // The remindId is read from the raw JSON under data.remindId. If it is
                            // missing, the exception is caught after the success toast, and the
                            // item's flag and row stay unchanged.
                            String remindId = new JSONObject(data).getJSONObject("data").getString("remindId");
                            model.setIsReminded("1");
                            model.setRemindId(remindId);
                            goodsAdapter.notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (code == 60005
                                || code == 60004) {
                            LoginActivity.actionStart(getActivity(), 1);
                        } else {
                            ToastUtil.showToast(getActivity(), responseModel.getMsg());
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "加载数据失败，请稍候重试");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadFlashGoods();
    }

    @Override
    public void onTimeOver() {
        //倒计时结束，请刷新页面
        if (refreshDialog == null) {//如果dialog没初始化则初始化
            initRefreshDialog();
        }
        refreshDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownView != null) {
            // Resets the countdown when the views are torn down; the null check covers the case
            // where the view was never injected.
            countdownView.reset();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            int goodsId = Integer.parseInt(goodsList.get(position).getGoodsId());
            int saleId = Integer.parseInt(flashId);
            ProductDetailsActivity.actionStart(getActivity(), goodsId, saleId, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BaseDialog refreshDialog;

    /**
     * Builds the time-over dialog from the shared common-content layout. The cancel button only
     * dismisses it, and the confirm button dismisses it and then asks the host to refresh, if a
     * listener is set.
     */
    private void initRefreshDialog() {
        refreshDialog = new BaseDialog(getContext());
        // The inflater is cached in the field below and created only on first use.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        View dialogView = layoutInflater.inflate(R.layout.dialog_common_content, null);
        refreshDialog.setContentView(dialogView);
        TextView titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView msgView = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.tv_sure);
        titleView.setText("温馨提示!");
        msgView.setText("该场活动已结束,请重新刷新页面");
        cancelBtn.setText("确定");
        // The confirm button is labelled as the refresh action, while the cancel button just
        // acknowledges.
        confirmBtn.setText("刷新页面");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDialog.dismiss();
                if (activityRefreshListener != null) {
                    activityRefreshListener.onActivityRefresh();
                }
            }
        });
    }

    private LayoutInflater layoutInflater;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flash_list;
    }
}
