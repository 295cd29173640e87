/*
 * Builds and sends a customer-service message. The question types are loaded from
 * "/user/issuetype" into a drop-down list. The order number, description and phone are each edited
 * in ServiceEditActivity and come back through onActivityResult. submitMessage posts the fields to
 * "/user/issueadd". The fields selectedType, orderNo, description and phone are the state these
 * steps share. refreshSubmitState uses them to enable the send button once a type and a phone are
 * set, and to enable the order-number row only when the type id is "4". The right title button
 * opens ServiceResponseActivity.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.module.mine.utils.JsonResultCallback;
import com.fentaren.o2o.newo2o.module.mine.utils.MineRequestUtils;
import com.fentaren.o2o.newo2o.module.mine.view.MyFrameLayoutItem;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWordsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.bt_right)
    private Button rightButton;

    @ViewInject(id = R.id.service_item1)
    private MyFrameLayoutItem typeItem;
    @ViewInject(id = R.id.lv_service)
    private ListView typeListView;
    @ViewInject(id = R.id.service_item2)
    private MyFrameLayoutItem orderNoItem;
    @ViewInject(id = R.id.service_item3)
    private MyFrameLayoutItem descItem;
    @ViewInject(id = R.id.service_item4)
    private MyFrameLayoutItem phoneItem;

    @ViewInject(id = R.id.btn_next)
    private Button nextButton;


    /**
     * The list shared with typeAdapter. loadQuestionTypes adds to it and the item click listener
     * reads from it.
     */
    private ArrayList<QuestionType> questionTypes;
    private QuestionTypeAdapter typeAdapter;

    /**
     * Request codes that send each ServiceEditActivity result back to its own field in
     * onActivityResult.
     */
    public static final int REQUEST_ORDER_NO = 122;
    public static final int REQUEST_DESC = 123;
    public static final int REQUEST_PHONE = 124;

    /**
     * These stay null until ServiceEditActivity returns RESULT_OK for the matching row.
     */
    private String orderNo;
    private String description;
    private String phone;
    /**
     * Set only by a tap in the type list. It drives both the send button and the order-number row.
     */
    private QuestionType selectedType;

    @Override
    protected void initViews() {
        titleText.setText("留言");
        rightButton.setText("回信");
        rightButton.setVisibility(View.VISIBLE);
        bindClicks();
        setupItems();
    }

    /**
     * The order-number row starts greyed and disabled. refreshSubmitState unlocks it later, for
     * type "4" only.
     */
    private void setupItems() {
        typeItem.setContent("问题类型", "", true);
        orderNoItem.setContent("订单编号", "填写", true);
        orderNoItem.setRightTextSizeAndColor(15, "#c5c5c5");
        orderNoItem.setLeftTextSizeAndColor(14, "#c5c5c5");
        orderNoItem.setEnabled(false);
        descItem.setContent("问题描述", "填写", true);
        phoneItem.setContent("联系电话", "必填", true);

        questionTypes = new ArrayList<>();
        typeAdapter = new QuestionTypeAdapter(getApplicationContext(), questionTypes);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0 && position < questionTypes.size()) {
                    // After a pick, the button and order-row state are recomputed and the
                    // drop-down is closed.
                    selectedType = questionTypes.get(position);
                    refreshSubmitState();
                    typeListView.setVisibility(View.GONE);
                }
            }
        });

        // Runs after typeAdapter is attached, so the types that arrive are drawn through it.
        loadQuestionTypes();
    }


    private void bindClicks() {
        backButton.setOnClickListener(this);
        typeItem.setOnClickListener(this);
        orderNoItem.setOnClickListener(this);
        descItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.service_item1:
                // The visibility is toggled first. The next line reads isShown again, so the arrow
                // follows the new state.
                typeListView.setVisibility(typeListView.isShown() ? View.GONE : View.VISIBLE);
                typeItem.setRightArrow(typeListView.isShown() ? R.mipmap.list_down : R.mipmap.home_notice_more_nor);
                break;
            case R.id.service_item2:
                // Each edit row opens ServiceEditActivity with its own "type" value and the row's
                // current text as "content", so the editor can start from that text.
                Intent intent2 = new Intent(this, ServiceEditActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                bundle2.putString("content", orderNo);
                intent2.putExtras(bundle2);
                startActivityForResult(intent2, REQUEST_ORDER_NO);
                break;
            case R.id.service_item3:
                Intent intent3 = new Intent(this, ServiceEditActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 1);
                bundle3.putString("content", description);
                intent3.putExtras(bundle3);
                startActivityForResult(intent3, REQUEST_DESC);
                break;
            case R.id.service_item4:
                Intent intent4 = new Intent(this, ServiceEditActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", 0);
                bundle4.putString("content", phone);
                intent4.putExtras(bundle4);
                startActivityForResult(intent4, REQUEST_PHONE);
                break;
            case R.id.btn_next:
                submitMessage();
                break;
            case R.id.bt_right:
                // Opens the list of service replies.
                startActivity(new Intent(this, ServiceResponseActivity.class));
                break;
        }

    }

    /**
     * Falls back to type 1 when no type has been chosen. The order number, phone and description
     * are sent exactly as stored, including null when a row was never edited.
     */
    private void submitMessage(){
        RequestModel requestModel = new RequestModel(true);
        requestModel.put("type", selectedType != null ? selectedType.getId() : 1);
        requestModel.put("ordersn", orderNo);
        requestModel.put("mobile", phone);
        requestModel.put("desc", description);
        LogUtil.d("test:" + requestModel.toString());
        MineRequestUtils.requestData(this, "/user/issueadd", requestModel, new JsonResultCallback() {
            @Override
            public void onSuccesss(JSONObject jsonObject) {
                // With a default of 1, a reply without "code" counts as failure. On success the
                // server's "msg" is shown, or "提交成功!" (submitted) if it has none, and the screen
                // closes.
                if (jsonObject.optInt("code", 1) == 10000) {
                    ToastUtil.showToast(getApplicationContext(), jsonObject.optString("msg", "提交成功!"));
                    finish();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "修改失败");
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, String message) {
                // Shows the server's "msg" when a JSON body exists. Otherwise it shows the failure
                // message passed to the callback.
                ToastUtil.showToast(App.getApplication(), jsonObject != null ? jsonObject.optString("msg") : message);
            }

        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, keeps the values already stored.
        if(resultCode != RESULT_OK)return;
        switch (requestCode) {
            case REQUEST_ORDER_NO:
                orderNo = data.getStringExtra("data");
                if (!TextUtils.isEmpty(orderNo)) {
                    orderNoItem.setContent("订单编号", orderNo, true);
                } else {
                    orderNoItem.setContent("订单编号", "填写", true);
                }
                break;
            case REQUEST_DESC:
                description = data.getStringExtra("data");
                if (!TextUtils.isEmpty(description)) {
                    // The description row shows "详情" (details) instead of the text itself, because
                    // the text may be long.
                    descItem.setContent("问题描述", "详情", true);
                } else {
                    descItem.setContent("问题描述", "填写", true);
                }

                break;
            case REQUEST_PHONE:
                phone = data.getStringExtra("data");
                if (!TextUtils.isEmpty(phone)) {
                    phoneItem.setContent("联系电话", phone, true);
                } else {
                    phoneItem.setContent("联系电话", "必填", true);
                }
                // Only the phone branch recomputes the submit state, since of these three fields
                // only the phone affects it.
                refreshSubmitState();
                break;
            default:
                break;
        }
    }

    /**
     * The send button needs both a selected type and a non-empty phone. For example, type "4" with
     * an empty phone leaves the button disabled but enables the order-number row in dark text.
     */
    private void refreshSubmitState(){
        if(selectedType != null && !TextUtils.isEmpty(phone)){
            nextButton.setEnabled(true);
        }else {
            nextButton.setEnabled(false);
        }

        if(selectedType != null && "4".equals(selectedType.getId())){
            orderNoItem.setRightTextSizeAndColor(15, "#666666");
            orderNoItem.setLeftTextSizeAndColor(14, "#999999");
            orderNoItem.setEnabled(true);
        }else {
            orderNoItem.setRightTextSizeAndColor(15, "#c5c5c5");
            orderNoItem.setLeftTextSizeAndColor(14, "#c5c5c5");
            orderNoItem.setEnabled(false);
        }
    }

    /**
     * Adds the parsed types to questionTypes without clearing it first. It is called once, from
     * setupItems. A failed request leaves the list empty and shows nothing to the user.
     */
    private void loadQuestionTypes() {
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
                    if (jsonObject.optInt("code", 0) == 10000) {
                        Type type = new TypeToken<List<QuestionType>>() {
                        }.getType();
                        List<QuestionType> list = new Gson().fromJson(jsonObject.optString("data"), type);
                        questionTypes.addAll(list);
                        typeAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onFinish() {
            }

        };

        InterfaceRequester.getInstance().requestInterface("/user/issuetype", requestModel, callBack);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_service_words_layout;
    }

    /**
     * Gson maps each entry of the "data" array onto these fields by name. Only the id and name are
     * used on this screen.
     */
    static class QuestionType {
        public String id;
        public String name;
        public String order;
        public QuestionType(String id, String name, String order) {
            this.id = id;
            this.name = name;
            this.order = order;
        }
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }
    }


    static class QuestionTypeAdapter extends BaseAdapter {
        private Context context;
        List<QuestionType> types;

        public QuestionTypeAdapter(Context context, List<QuestionType> types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.service_question_type_item_layout, null, false);
            }

            final MyFrameLayoutItem item = (MyFrameLayoutItem) convertView.findViewById(R.id.service_item);

            QuestionType type = types.get(position);
            // Only the type's name is shown in the row.
            item.setContent(type.getName(), "", false);
            item.setDividerHide();

            return convertView;
        }
    }
}
