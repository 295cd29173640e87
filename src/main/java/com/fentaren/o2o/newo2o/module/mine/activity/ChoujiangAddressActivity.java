/*
 * Lets the user pick a domestic delivery address and submit a claim for a lottery prize. initData
 * reads the prize name, id and source flag from the intent, wires the buttons, then loads the
 * user's address list. Only entries whose isForeign is "0" are copied into addresses, which backs
 * a new AddressAdapter after each load. The chosen row is read from the static
 * AddressAdapter.selectedPosition: showConfirmDialog checks it, applyPrize uses it to index
 * addresses, and onDestroy resets it to -1. Confirming in the dialog posts the address id and
 * prize id; on success the screen closes, opening the record screen on its second tab unless it
 * was opened from that screen.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.DividerDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.AddressAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressListResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.sxy.view.BaseDialog;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择/编辑 抽奖收货地址
 */
public class ChoujiangAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The intent extra keys are written by the actionStart methods and read back by readIntent.
     */
    public static String EXTRA_PRIZE_NAME = "prize_name";

    public static String EXTRA_PRIZE_ID = "prize_id";

    public static String EXTRA_IS_FROM_RECORD = "is_from_record";

    @ViewInject(id = R.id.lrecyc_address)
    private LRecyclerView addressList;

    @ViewInject(id = R.id.tv_add_address)
    private TextView addAddressButton;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.btn_commit_address)
    private Button commitButton;

    @ViewInject(id = R.id.btn_add_address)
    private Button addButton;

    @ViewInject(id = R.id.rl_empty_view)
    private LinearLayout emptyView;

    @ViewInject(id = R.id.rl_content)
    private RelativeLayout contentLayout;

    private AddressAdapter addressAdapter;

    private String prizeName;

    /**
     * Is -1 when the extra is missing, and is sent as "id" unchanged in applyPrize.
     */
    private int prizeId;

    /**
     * Defaults to false; it decides where the user goes after a successful claim.
     */
    private boolean isFromRecord;

    /**
     * Holds only domestic addresses, cleared and refilled on each load; the adapter is built on
     * this list, so selectedPosition indexes it directly.
     */
    private List<AddressModel> addresses = new ArrayList<>();

    /**
     * A new dialog is created on each showConfirmDialog call; its two buttons send their clicks to
     * onClick.
     */
    private BaseDialog addressDialog;

    @Override
    protected void initData() {
        readIntent();

        setupViews();

        loadAddresses();
    }

    private void readIntent() {
        Intent intent = getIntent();

        prizeName = intent.getStringExtra(EXTRA_PRIZE_NAME);

        prizeId = intent.getIntExtra(EXTRA_PRIZE_ID, -1);

        isFromRecord = intent.getBooleanExtra(EXTRA_IS_FROM_RECORD, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choujiang_address;
    }

    /**
     * This overload leaves isFromRecord false, so a successful claim opens the record screen.
     */
    public static void actionStart(Context activity, String prizeName, int prizeId) {
        Intent intent = new Intent(activity, ChoujiangAddressActivity.class);

        intent.putExtra(EXTRA_PRIZE_NAME, prizeName);

        intent.putExtra(EXTRA_PRIZE_ID, prizeId);

        activity.startActivity(intent);
    }

    /**
     * 从抽奖记录跳转到本activity
     *
     * @param activity    父级context
     * @param prizeName   奖品名字
     * @param prizeId     奖品id
     * @param isFromRecord 是否来自于记录页
     */
    public static void actionStart(Context activity, String prizeName, int prizeId, boolean isFromRecord) {
        // With isFromRecord true, a successful claim only finishes this screen and returns to the
        // record screen that is already open.
        Intent intent = new Intent(activity, ChoujiangAddressActivity.class);

        intent.putExtra(EXTRA_PRIZE_NAME, prizeName);

        intent.putExtra(EXTRA_PRIZE_ID, prizeId);

        intent.putExtra(EXTRA_IS_FROM_RECORD, isFromRecord);

        activity.startActivity(intent);
    }

    private void setupViews() {
        // Both layouts stay hidden until a successful response decides which one to show.
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        addAddressButton.setOnClickListener(this);

        addButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 加载收货地址信息
     */
    private void loadAddresses() {
        MyRequestModel requestModel = new MyRequestModel();
        // The request is keyed by the logged-in user's id from the session.
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryAddrList", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                // On failure, only a toast is shown and both layouts stay hidden.
                ToastUtil.showToast(ChoujiangAddressActivity.this, "获取地址信息失败");
            }

            @Override
            public void onSuccess(String data) {
                LogUtil.e("收货地址列表 : " + data);
                AddressListResponse response = JsonUtil.json2Object(data, AddressListResponse.class);
                // A response that cannot be parsed is ignored, and the layouts stay hidden.
                if (response != null) {
                    int code = response.getCode();
                    if (code == 10000) {
                        List<AddressModel> list = response.getData();
                        // Visibility is decided from the unfiltered list, so a list of only
                        // foreign addresses shows the content layout with no rows.
                        if (list != null && list.size() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            addAddressButton.setVisibility(View.VISIBLE);
                        } else {
                            contentLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            addAddressButton.setVisibility(View.GONE);
                        }

                        // Clearing before filtering stops a reload from duplicating rows.
                        addresses.clear();

                        filterDomestic(list);


                        // Builds a new adapter on every load, so the list reflects addresses just
                        // added or edited.
                        setupRecyclerView();
                    } else if (code == 60005 || code == 60004) {
                        LoginActivity.actionStart(ChoujiangAddressActivity.this, 1);
                    } else {
                        Toast.makeText(ChoujiangAddressActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 初始化 addresses 列表
     */
    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Divider decoration is added only the first time, so repeated loads don't stack dividers.
        boolean firstSetup = addressAdapter == null;
        addressList.setLayoutManager(manager);
        addressAdapter = new AddressAdapter(this, addresses);
        LRecyclerViewAdapter viewAdapter = new LRecyclerViewAdapter(addressAdapter);
        addressList.setAdapter(viewAdapter);
        if (firstSetup) {
            addressList.addItemDecoration(new DividerDecoration((int) getResources().getDimension(R.dimen.y20), 0, 0, getResources().getColor(R.color.gray_eeeeee)));
        }
        // The full list comes in one response, so paging and pull-to-refresh are turned off.
        addressList.setLoadMoreEnabled(false);
        addressList.setPullRefreshEnabled(false);
    }

    /**
     * 将境外地址删除
     *
     * @param list
     */
    private void filterDomestic(List<AddressModel> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Only an isForeign value of "0" is kept; any other value drops the address.
            if (list.get(i).getIsForeign().equals("0")) {
                addresses.add(list.get(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_address:
                // Both add buttons open the same edit screen with the same arguments; the list
                // reloads only through onActivityResult.
                EditAddressActivity.actionStart(this, 1, 0, null, 0, false);
                break;
            case R.id.btn_add_address:
                EditAddressActivity.actionStart(this, 1, 0, null, 0, false);
                break;
            case R.id.img_title_bar_back:
                finish();
                break;

            case R.id.btn_commit_address:
                showConfirmDialog();
                break;

            // btn_back and btn_apply are the dialog buttons; their clicks arrive here because
            // showConfirmDialog sets this activity as their listener.
            case R.id.btn_back:
                if (addressDialog != null && addressDialog.isShowing()) {
                    addressDialog.dismiss();
                }
                break;

            case R.id.btn_apply:
                applyPrize();
                break;
        }

    }

    /**
     * 申请领取奖品
     */
    private void applyPrize() {

        // The dialog closes before the request starts, so a failed claim means opening it again to
        // retry.
        addressDialog.dismiss();

        MyRequestModel requestModel = new MyRequestModel();

        // The dialog only appears when selectedPosition is not -1, so this index points into
        // addresses.
        requestModel.put("addressId", addresses.get(AddressAdapter.selectedPosition).getAddressId());

        requestModel.put("id", prizeId);

        OkhttpUtil.post("/userCenter/member/v1/sign/userDraw/apply", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
                ProgressDialogUtil.showProgressDialog("请求中...");
            }

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                ToastUtil.showToast(ChoujiangAddressActivity.this, "申请失败，请稍后重试~");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                LogUtil.e("申请领取奖品:" + data);

                ResponseModel response = JsonUtil.json2Object(data, ResponseModel.class);

                // A null response or any code other than 10000 shows the failure toast and keeps
                // this screen open.
                if (response != null && response.getCode() == 10000) {

                    ToastUtil.showToast(ChoujiangAddressActivity.this, "申请成功~");

                    // Finishing returns to the record screen, whose onRestart reloads the current
                    // tab and so shows the new claim status.
                    if (isFromRecord) {
                        finish();
                    } else {
                        // Opens the record screen on tab 1 before closing this one.
                        ChouJiangRecordActivity.actionStart(ChoujiangAddressActivity.this, 1);
                        finish();
                    }
                } else {
                    ToastUtil.showToast(ChoujiangAddressActivity.this, "申请失败，请稍后重试~");
                }
            }
        });
    }

    /**
     * 领取奖品弹出框
     */
    private void showConfirmDialog() {
        // -1 means no address is chosen; in that case a hint toast is shown instead of the dialog.
        if (AddressAdapter.selectedPosition != -1) {
            addressDialog = new BaseDialog(this, false);
            View dialogview = LayoutInflater.from(this).inflate(R.layout.check_address_dialog, null);

            TextView tv_prize_name = (TextView) dialogview.findViewById(R.id.tv_prize_name);
            TextView tv_address = (TextView) dialogview.findViewById(R.id.tv_address);
            Button btn_no = (Button) dialogview.findViewById(R.id.btn_back);
            Button btn_yes = (Button) dialogview.findViewById(R.id.btn_apply);

            tv_prize_name.setText("恭喜获得" + prizeName + "!");
            // Shows the chosen address's detail and mobile number, separated by four spaces.
            tv_address.setText(addresses.get(AddressAdapter.selectedPosition).getDetailAddress() + "    " + addresses.get(AddressAdapter.selectedPosition).getMobile());

            btn_no.setOnClickListener(this);
            btn_yes.setOnClickListener(this);

            addressDialog.setContentView(dialogview);
            addressDialog.show();
        } else {
            ToastUtil.showToast(this, getString(R.string.check_address_hint));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only for request code 1 with RESULT_CANCELED; other results leave the list as it
        // is.
        if (resultCode == RESULT_CANCELED && requestCode == 1) {
            loadAddresses();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection is static, so it is reset here so that the next instance starts with
        // nothing selected.
        AddressAdapter.selectedPosition = -1;
        if (addressDialog != null) {
            if (addressDialog.isShowing()) {
                addressDialog.dismiss();
            }
            addressDialog = null;
        }
    }
}
