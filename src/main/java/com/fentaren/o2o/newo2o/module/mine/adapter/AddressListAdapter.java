/*
 * Shows a list of delivery addresses and lets the user pick the default one, delete one, or open
 * one for editing. getView binds each AddressModel row and attaches the click handlers. The
 * checkbox handler updates the default flags locally, then sends the change through
 * setDefaultAddress2. The delete handler goes through showDeleteDialog, which calls deleteAddress
 * on confirm. Both network callbacks handle the response the same way: code 10000 applies the
 * result, 60004 and 60005 open LoginActivity, and any other code shows the server's message. The
 * adapter keeps the caller's list by reference and changes its elements and size in place.
 */
package com.fentaren.o2o.newo2o.module.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.customview.CustomDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.TagEvent;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.activity.EditAddressActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AddressModel;
import com.fentaren.o2o.newo2o.utils.AuthUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<AddressModel> addresses;
    /**
     * Holds the latest delete confirmation and is replaced on every showDeleteDialog call; the
     * cancel and dismiss callbacks close this field rather than the dialog they receive.
     */
    private CustomDialog dialog;
    /**
     * Optional, and called only after the server answers 10000 to a default-address request, not
     * on the local toggle.
     */
    private AddressListAdapter.DefaultAddressListener listener;

    /**
     * A null list makes getCount return 0, so no rows are requested.
     */
    public AddressListAdapter(Context context, List<AddressModel> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public void setmListener(AddressListAdapter.DefaultAddressListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (addresses != null) {
            return addresses.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (addresses != null) {
            return addresses.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so row ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every view in it is rebound below; each branch sets
        // both the selected and unselected look so values from an earlier row do not carry over.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_address_layout, null);
        }
        final AddressModel address = addresses.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        ImageView tvTag = (ImageView) convertView.findViewById(R.id.tv_tag);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        TextView tvAllSelect = (TextView) convertView.findViewById(R.id.tv_all_select);
        ImageView checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
        TextView tvDel = (TextView) convertView.findViewById(R.id.tv_del);
        TextView tvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
        // equals is called on the getter's result, so the model must not return null here; "1"
        // gives the selected icon and red label, and any other value gives the grey state.
        if (address.getDefaultAddress().equals("1")) {
            checkBox.setImageDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_selected_icon));
            tvAllSelect.setTextColor(Color.parseColor("#e6212a"));
        } else {
            checkBox.setImageDrawable(context.getResources().getDrawable(R.mipmap.gouwuche_default_icon));
            tvAllSelect.setTextColor(Color.parseColor("#666666"));
        }

        // Created anew on each bind, so it captures this row's position and model.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the flag is exactly "0". The loop writes "1" at the tapped index
                // and "0" everywhere else, so exactly one row is marked; for example, tapping
                // position 2 of 4 rows gives 0,0,1,0. The list is redrawn before the server
                // answers.
                if (address.getDefaultAddress().equals("0")) {
                    for (int i = 0; i < addresses.size(); i++) {
                        if (i == position) {
                            addresses.get(i).setDefaultAddress("1");
                        } else {
                            addresses.get(i).setDefaultAddress("0");
                        }
                    }
                    notifyDataSetChanged();
                    setDefaultAddress2(position, address.getAddressId());
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs confirmation first; the position captured at bind time is what
                // deleteAddress later removes.
                showDeleteDialog(address.getAddressId(), position);
            }
        });
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; the two
                // numbers are passed to EditAddressActivity.actionStart as given.
                EditAddressActivity.actionStart((Activity) context, 2, 1, address);
            }
        });
        tvName.setText(address.getDeliveryName());
        tvPhone.setText(address.getMobile());
        // "0" selects one tag icon and any other value the other; as above, the getter must not
        // return null.
        if (address.getIsForeign().equals("0")) {
            tvTag.setImageResource(R.mipmap.gndz_icon);
        } else {
            tvTag.setImageResource(R.mipmap.gjdz_icon);
        }

        tvAddress.setText(address.getDetailAddress());
        return convertView;
    }

    /**
     * Builds a new dialog on every tap and puts the prompt in a full-width, wrap-height layout;
     * confirming starts the request but does not dismiss the dialog itself.
     */
    private void showDeleteDialog(final String addressId, final int position) {
        dialog = new CustomDialog((Activity) context);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_content_layout, null);

        TextView tvContent = (TextView) dialogLayout.findViewById(R.id.tv_content);
        tvContent.setText("是否删除该地址?");
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setCustomView(dialogLayout, mLayoutParams);
        dialog.setmListener(new CustomDialog.OnDialogListener() {
            @Override
            public void onClickCancel(View v, CustomDialog dialog) {
                AddressListAdapter.this.dialog.dismiss();
            }

            @Override
            public void onClickConfirm(View v, CustomDialog dialog) {
                deleteAddress(addressId, position);
            }

            @Override
            public void onDismiss(CustomDialog dialog) {
                AddressListAdapter.this.dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the address id to the delete endpoint, with a progress dialog shown from onStart until
     * onFinish. A failed request shows a toast, and a body that JsonUtil cannot turn into a
     * ResponseModel is ignored.
     */
    private void deleteAddress(final String addressId, final int position) {
        MyRequestModel model = new MyRequestModel();
        model.put("addressId", addressId);
        OkhttpUtil.post("/userCenter/member/v1/memberDeliveryAddrDel", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("请稍后...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFail(IOException e) {
                ToastUtil.showToast(context, "删除地址失败");
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("会员收货地址删除 : " + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    switch (code) {
                        case 10000:
                            // Removes by the position captured when the row was bound, so this
                            // assumes the list has not changed size or order since then.
                            addresses.remove(position);
                            notifyDataSetChanged();
                            // Sticky, so subscribers that register after the post still receive
                            // the DELETE_ADDRESS tag.
                            EventBus.getDefault().postSticky(
                                    new TagEvent(EnumEventTag.DELETE_ADDRESS.ordinal(), null));
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(context, 1);
                            break;
                        default:
                            ToastUtil.showToast(context, responseModel.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Sends the address id together with the user id from AuthUtil. Only onSuccess is overridden
     * here, so no progress dialog is shown and a failed request gives no toast. On 10000 it shows
     * a toast and calls the listener, if one is set, with the position and id.
     */
    private void setDefaultAddress2(final int position, final String id) {
        MyRequestModel model = new MyRequestModel();
        model.put("addressId", id);
        model.put("userId", AuthUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/memberSetDefaultDeliveryAddr", model, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("设置默认地址 : " + json);
                ResponseModel responseModel = JsonUtil.json2Object(json, ResponseModel.class);
                if (responseModel != null) {
                    int code = responseModel.getCode();
                    switch (code) {
                        case 10000:
                            ToastUtil.showToast(context, "设置成功");
                            if (listener != null) {
                                listener.onDefaultClick(position, id);
                            }
                            break;
                        case 60005:
                        case 60004:
                            LoginActivity.actionStart(context, 1);
                            break;
                        default:
                            ToastUtil.showToast(context, responseModel.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Receives a default address only after the server has accepted it.
     */
    public interface DefaultAddressListener {
        void onDefaultClick(int position, String addressId);
    }
}
