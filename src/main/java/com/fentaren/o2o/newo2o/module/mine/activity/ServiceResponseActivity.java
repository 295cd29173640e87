/*
 * Lists customer-service replies fetched from "/user/issue" and lets the user delete one reply or
 * all of them through "/user/issuedel". initViews builds the adapter over the `responses` list,
 * wraps it in an LRecyclerViewAdapter and starts the first load. Pull-to-refresh runs the same
 * load. Deletions arrive either from the adapter's onDel callback, which passes an adapter
 * position, or from the title bar's right button, which passes -1. The request callbacks change
 * `responses` in place and only when the server answers with code 10000.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnRefreshListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.MessageAdapter;
import com.fentaren.o2o.newo2o.module.mine.adapter.ServiceResponseAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.ServiceResponse;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the title-bar clicks and also receives the row actions that the adapter reports through
 * setOnDelListener.
 */
public class ServiceResponseActivity extends BaseActivity implements View.OnClickListener,MessageAdapter.ItemActionListener{
    private LRecyclerView recyclerView;
    /**
     * The list handed to the adapter. The callbacks clear, fill or remove from it in place and
     * then notify `adapter`.
     */
    private ArrayList<ServiceResponse> responses;
    private ServiceResponseAdapter adapter;
    /**
     * Wraps the row adapter before it is given to the LRecyclerView. Change notifications still go
     * to the inner `adapter`.
     */
    private LRecyclerViewAdapter wrapperAdapter;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.bt_right)
    private Button rightButton;

    /**
     * The layout manager and the adapter are set before loadResponses runs, so the first result
     * can be drawn at once.
     */
    @Override
    protected void initViews() {
        titleText.setText("客服回信");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("清空");
        recyclerView = (LRecyclerView) findViewById(R.id.recyc_response_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        responses = new ArrayList<>();
        adapter = new ServiceResponseAdapter(this, responses);
        adapter.setOnDelListener(this);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadResponses();
            }
        });
        // This is the initial fetch. Later fetches come only from the refresh listener above.
        loadResponses();
    }

    /**
     * Sends a RequestModel(true) to "/user/issue". On code 10000 it parses "data" with Gson as a
     * List<ServiceResponse> and replaces the current rows with it. A null or empty list leaves the
     * rows already shown in place.
     */
    private void loadResponses() {
        RequestModel requestModel = new RequestModel(true);
        LogUtil.d("test:" + requestModel.toString());
        RequestCallBack callBack = new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The default of 0 means a reply without "code" is handled like a non-success
                    // reply: nothing in the list changes.
                    if (jsonObject.optInt("code", 0) == 10000) {
                        Type type = new TypeToken<List<ServiceResponse>>() {
                        }.getType();
                        // If "data" is absent, optString gives "", and Gson returns null for empty
                        // input, so the null check below skips the update.
                        List<ServiceResponse> list = new Gson().fromJson(jsonObject.optString("data"), type);
                        if (list != null && list.size() > 0) {
                            responses.clear();
                            responses.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success, after a non-10000 code and after a JSONException alike, so
                // the refresh header is always released once a reply arrives.
                recyclerView.refreshComplete(1);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request also ends the refresh before the "加载失败" (load failed) toast is
                // shown.
                recyclerView.refreshComplete(1);
                ToastUtil.showToast(getApplicationContext(), "加载失败");
            }

            @Override
            public void onFinish() {
            }

        };

        InterfaceRequester.getInstance().requestInterface("/user/issue", requestModel, callBack);
    }

    /**
     * `id` is a position in `responses`, not a server id. A value of 0 or more must be a valid
     * index, because responses.get(id) is called before any request is sent.
     */
    private void deleteResponse(int id) {
        RequestModel requestModel = new RequestModel(true);
        // a negative position deletes all responses
        requestModel.put("id", id>=0?responses.get(id).getId():"*");
        // The local list changes only after the server confirms. The callback removes the row
        // captured here from wherever it sits at that time.
        final int position = id;
        final ServiceResponse target = id >= 0 ? responses.get(id) : null;
        RequestCallBack callBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.e("search。。。。。。Message" + responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // optInt without a default gives 0 for a missing "code", so that case deletes
                    // nothing locally.
                    if (jsonObject.optInt("code") == 10000) {
                        if(position >= 0){
                            int index = responses.indexOf(target);
                            // If indexOf finds no match, the list and the adapter are left
                            // untouched.
                            if (index >= 0) {
                                responses.remove(index);
                                adapter.notifyItemRemoved(index);
                            }
                        }else {
                            // This is the clear-all case: the whole list is emptied with one full
                            // data-set notification.
                            responses.clear();
                            adapter.notifyDataSetChanged();
                        }

                        ToastUtil.showToast(getApplicationContext(), "删除成功!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the list is unchanged and no toast is shown. The error is only logged.
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                LogUtils.e("search。。。。。。Message" + e.toString());
            }

        };
        InterfaceRequester.getInstance().requestInterface("/user/issuedel", requestModel, callBack);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.bt_right:
                // -1 takes the clear-all branch of deleteResponse.
                deleteResponse(-1);
                break;
        }
    }

    /**
     * Required by the listener interface. This screen does nothing when a row is marked as read.
     */
    @Override
    public void onMarkReaded(int position) {

    }

    @Override
    public void onDel(int position) {
        // The adapter position is passed straight through as deleteResponse's index.
        deleteResponse(position);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_response_layout;
    }
}
