/*
 * Shows the signed-in user's delivery addresses, fetched from the server, and in select mode hands
 * one back to the caller as the activity result. Callers launch it with actionStart for plain
 * browsing or with actionStartForResult for picking an address. The KEY_STATE extra read in
 * initViews decides whether row taps, the default-address callback and the back keys return an
 * address. loadAddressList posts the user id, replaces the local address cache with the reply,
 * filters the reply into addresses and rebuilds the adapter. onActivityResult reruns it when the
 * add or edit screens come back, and every result this screen sets uses result code 0.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.AddressListAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressListResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.module.shopCart.activity.SubmitOrderActivity;
import com.fentaren.o2o.newo2o.utils.AddressDbUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressListAdapter.DefaultAddressListener {

    /**
     * Extra that carries the chosen AddressModel in the result; when nothing can be returned, the
     * back arrow sends KEY_ADDRESS_MODEL_NO set to true instead.
     */
    public static final String KEY_ADDRESS_MODEL = "key_address_model";
    public static final String KEY_ADDRESS_MODEL_NO = "key_address_model_no";
    public static final String KEY_STATE = "key_state";  //0普通状态，1选择状态
    public static final String KEY_FOREIGN_ADDRESS_SHOW = "key_foreign_address_show"; // 为true时只显示国内收货地址

    public static final int STATE_NORMAL = 0;
    public static final int STATE_SELECT = 1;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backImage;

    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    @ViewInject(id = R.id.ptrlv)
    private PullToRefreshListView addressListView;

    @ViewInject(id = R.id.btn_add_address)
    private Button addButton;

    private int state;
    /**
     * Static, so it holds the value read by the most recent launch of this screen, and
     * filterAddresses reads that value when each reply arrives.
     */
    private static boolean foreignAddressShow;

    private AddressListAdapter addressAdapter;

    /**
     * Replaced rather than cleared on each successful load; in normal mode it becomes the server's
     * list object itself, which may be null.
     */
    private List<AddressModel> addresses = new ArrayList<>();

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra(KEY_STATE, STATE_NORMAL);
        context.startActivity(intent);
    }

    public static void actionStartForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddressManagerActivity.class);
        // Only a SubmitOrderActivity caller gets the domestic-only filter; any other caller sees
        // every address.
        if (activity instanceof SubmitOrderActivity) {
            intent.putExtra(KEY_FOREIGN_ADDRESS_SHOW, true);
        }
        intent.putExtra(KEY_STATE, STATE_SELECT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_address;
    }

    @Override
    protected void initViews() {
        titleText.setText(R.string.str_submit_address);
        // Pull-to-refresh is off; the list reloads only through loadAddressList(), at start and after
        // an edit screen returns.
        addressListView.setMode(PullToRefreshBase.Mode.DISABLED);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (state == STATE_SELECT) {
                    Intent intent = new Intent();
                    // The minus one skips the header row that the pull-to-refresh list puts ahead
                    // of the data rows, so tapping the first address (position 1) returns
                    // addresses.get(0). Taps in normal state do nothing.
                    intent.putExtra(KEY_ADDRESS_MODEL, addresses.get(position - 1));
                    setResult(0, intent);
                    finish();
                }
            }
        });
        // If the extras are missing, the screen falls back to normal state with no filtering.
        state = getIntent().getIntExtra(KEY_STATE, STATE_NORMAL);
        foreignAddressShow = getIntent().getBooleanExtra(KEY_FOREIGN_ADDRESS_SHOW, false);
        // initListener() wires the add and back buttons; loadAddressList() loads the list.
        initListener();
        loadAddressList();
    }

    private void initListener() {
        addButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void loadAddressList() {
        MyRequestModel model = new MyRequestModel();
        // Assumes a signed-in session, because getAuth() is used here without a null check.
        String uid = UserSessionUtil.getAuth().getUserId();
        model.put("userId", uid);
        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryAddrList", model
                , new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onFail(IOException e) {
                        ToastUtil.showToast(AddressManagerActivity.this,"获取地址信息失败");
                    }

                    @Override
                    public void onSuccess(String json) {
                        LogUtils.e("收货地址列表 : " + json);
                        AddressListResponse response = JsonUtil.json2Object(json, AddressListResponse.class);
                        if (response != null) {
                            int code = response.getCode();
                            // 10000 is the success code, 60004 and 60005 send the user to login,
                            // and any other code shows the server's message. A reply that fails to
                            // parse is dropped with no message.
                            if (code == 10000) {
                                List<AddressModel> addressModels = response.getData();
                                if (addressModels != null) {
                                    // The local cache is wiped and rewritten only when the reply
                                    // carries a list, so a success with null data keeps the old
                                    // cached rows.
                                    AddressDbUtil.deletAddress(AddressManagerActivity.this);
                                    AddressDbUtil.saveAddress(AddressManagerActivity.this, addressModels);
                                }

                                // Starts from a fresh list because the domestic-only branch of
                                // filterAddresses appends to addresses instead of replacing it.
                                addresses = new ArrayList<>();
                                filterAddresses(addressModels);
                                // Each load builds a new adapter instead of updating the old one,
                                // and this activity registers for its default-address callback.
                                addressAdapter = new AddressListAdapter(AddressManagerActivity.this,addresses);
                                addressAdapter.setmListener(AddressManagerActivity.this);
                                addressListView.setAdapter(addressAdapter);

                            } else if (code == 60005 || code == 60004) {
                                LoginActivity.actionStart(AddressManagerActivity.this, 1);
                            } else {
                                Toast.makeText(AddressManagerActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    //    过滤数据
    private void filterAddresses(List<AddressModel> datas) {
        // Example: with the filter on and isForeign values "0", "1", "0", only the first and third
        // addresses are kept, in order. With the filter off, no copy is made.
        if (!foreignAddressShow) { //显示全部收货地址
            addresses = datas;
            return;
        }
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (datas.get(i).getIsForeign().equals("0"))
                addresses.add(datas.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                // Opens the add screen; when it returns, onActivityResult reloads the list.
                EditAddressActivity.actionStart(AddressManagerActivity.this, 1, 0, null, 0);
                break;
            case R.id.img_title_bar_back:
                // In select state with at least one address, backing out returns the first
                // address; otherwise the caller is told there is no address.
                if (state == STATE_SELECT && addresses != null && addresses.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_ADDRESS_MODEL, addresses.get(0));
                    setResult(0, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_ADDRESS_MODEL_NO, true);
                    setResult(0, intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 triggers a reload, and request codes 1 and 2 both refetch the whole
        // list from the server.
        if (resultCode == 0)
            switch (requestCode) {
                case 1:  //add 返回
                    loadAddressList();
                    break;
                case 2:
                    loadAddressList();
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onDefaultClick(int position, String MID) {
        if (state == STATE_SELECT) {
            Intent intent = new Intent();
            // Unlike the row tap, this position indexes addresses directly, with no header offset.
            intent.putExtra(KEY_ADDRESS_MODEL, addresses.get(position));
            setResult(0, intent);
            finish();
        }
    }

    //    按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back mirrors the title-bar arrow in select state. When the list is empty,
            // or in normal state, it sets no result at all, and it always consumes the key.
            if (state == STATE_SELECT && addresses != null && addresses.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra(KEY_ADDRESS_MODEL, addresses.get(0));
                setResult(0, intent);
            }
            finish();
            return true;
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
