/*
 * Collects the booking details for one apartment room, checks the room's stock and price for the
 * chosen stay, and submits the order. actionStart passes a KYHroomInfo extra. init reads it, binds
 * the views and, when both dates are set, calls loadStock, which then calls loadPrice. Picking
 * dates in the calendar dialog runs the stock and price load again. Submitting saves the guest
 * names, validates them and the phone, then posts the order and opens KYHPayActivity on success. A
 * login response from any request stores a tag in pendingAction and opens LoginActivity;
 * onActivityResult then repeats the matching request.
 */
package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.adapter.RoomNumAdapter;
import com.fentaren.o2o.newo2o.module.home.adapter.RoomPersonNameAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.KYHouseDetailBean;
import com.fentaren.o2o.newo2o.module.home.bean.KYHroomInfo;
import com.fentaren.o2o.newo2o.module.home.bean.KYHsubmitOrderResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.PriceForDateResponseModel;
import com.fentaren.o2o.newo2o.module.home.bean.RoomStockResponseModel;
import com.fentaren.o2o.newo2o.module.home.customView.CalendarList;
import com.fentaren.o2o.newo2o.module.home.customView.DateBean;
import com.fentaren.o2o.newo2o.module.home.view.ColorDividerDecoration;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 康养公寓提交订单
*
* */
public class KYHorderSubmitActivity extends BaseActivity implements View.OnClickListener,RoomNumAdapter.OnItemSelectListener {
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;
    @ViewInject(id = R.id.tv_supply_name)
    private TextView supplyNameView;
    @ViewInject(id = R.id.iv_room)
    private ImageView roomImageView;
    @ViewInject(id = R.id.tv_room_name)
    private TextView roomNameView;
    @ViewInject(id = R.id.tv_room_spec)
    private TextView roomSpecView;
    @ViewInject(id = R.id.tv_time)
    private TextView timeView;
    @ViewInject(id = R.id.tv_room)
    private TextView roomCountView;
    @ViewInject(id = R.id.room_num_divider)
    private View roomDividerView;
    /**
     * Grid of room counts. Tapping roomCountView opens it, and onItemSelect closes it again after
     * a count is accepted.
     */
    @ViewInject(id = R.id.rv_select_room)
    private RecyclerView roomSelectList;
    private RoomNumAdapter roomNumberAdapter;
    /**
     * Holds the text "1" to "10" plus one empty trailing entry. onItemSelect parses the tapped
     * text as the room count.
     */
    private List<String> roomNumberItems;
    @ViewInject(id = R.id.ll_str_room_person)
    private LinearLayout personLayout;
    @ViewInject(id = R.id.et_phone)
    private EditText phoneEdit;
    @ViewInject(id = R.id.et_note)
    private EditText noteEdit;
    @ViewInject(id = R.id.tv_dou_price)
    private TextView douPriceView;
    @ViewInject(id = R.id.tv_cash_price)
    private TextView cashPriceView;
    @ViewInject(id = R.id.tv_submit)
    private TextView submitView;
    /**
     * Holds one guest name row per room. The row count follows the count passed to
     * roomPersonAdapter.setCount.
     */
    @ViewInject(id = R.id.rv_room_person)
    private RecyclerView roomPersonList;

    /**
     * The three action tags are stored in pendingAction when the server asks for login.
     * onActivityResult compares against them with equals to pick the request to repeat.
     */
    private String submitAction = "login_submit";
    private String stockAction = "login_stock";
    private String dateAction = "login_select_date";
    /**
     * Stays null until some request gets a login response code.
     */
    private String pendingAction;

    /**
     * Cap checked in onItemSelect after the stock check. A count above availableRooms is refused
     * first.
     */
    private int maxRooms = 50;

    /**
     * The down arrow shows while the count grid is closed and the up arrow while it is open.
     */
    private Drawable arrowDownDrawable,arrowUpDrawable;

    /**
     * Extra key shared by actionStart, which writes the room info, and readIntentExtras, which
     * reads it.
     */
    private final static String roomInfoKey = "room_info";
    private KYHroomInfo roomInfo;
    private String userId,phone;
    private List<String> roomPersonNames;
    private List<KYHouseDetailBean.StockBean> stockList;
    /**
     * Start out as the dates from the room info. The calendar dialog replaces them only on a
     * confirmed selection.
     */
    private DateBean enterDate,leaveDate;
    /**
     * monthDayFormat builds the stay label. roomDateFormat builds the yyyy-MM-dd dates sent to the
     * stock query.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    private SimpleDateFormat roomDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * roomCount starts at 1 and lastRoomCount at 0, so picking "1" first still counts as a change
     * and refreshes the totals. availableRooms stays 0 until loadStock succeeds, so until then
     * every pick is refused with the stock toast.
     */
    private int roomCount = 1,nightCount,roomId,availableRooms,lastRoomCount;
    /**
     * Unit totals from the price response, kept as text. They stay null until loadPrice succeeds.
     */
    private String douPrice,cashPrice;
    private Dialog dateDialog, personDialog;
    private CalendarList calendarList;
    private RoomPersonNameAdapter roomPersonAdapter;
    private LayoutInflater inflater;
    public static final int loginRequestCode = 1;

    /**
     * Starts this screen with the room info stored under roomInfoKey.
     */
    public static void actionStart(Context context, KYHroomInfo roomInfo){
        Intent intent = new Intent(context,KYHorderSubmitActivity.class);
        intent.putExtra(roomInfoKey, roomInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kyhorder_submit;
    }

    @Override
    protected void init() {
        // readIntentExtras must run before bindData, because bindData uses roomInfo and both
        // dates. Stock is loaded only when both dates have positive millisecond times.
        readIntentExtras();
        initResources();
        bindData();
        setListeners();
        if(enterDate.getDate().getTime() > 0 && leaveDate.getDate().getTime() > 0){
            loadStock();
        }
    }

    /* 从Intent中读取数据 */
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(roomInfoKey)) {
            roomInfo = (KYHroomInfo) bundle.getSerializable(roomInfoKey);
            if(roomInfo != null){
                leaveDate = roomInfo.getLeaveTime();
                enterDate = roomInfo.getEnterTime();
                roomId = roomInfo.getRoomId();
                // nightNums is parsed without a catch, so text that is not a number throws here
                // and stops init.
                nightCount = Integer.parseInt(roomInfo.getNightNums());
            }
        }
    }
    /**
     * Returns the milliseconds for a yyyy-MM-dd string. Empty text returns 0, and so does text
     * that fails to parse, because timestamp keeps its starting value.
     */
    private long parseDate(String date){
        long timestamp=0;
        if (TextUtils.isEmpty(date))
            return timestamp;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            timestamp=d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    private void initResources(){
        userId = UserSessionUtil.getUserInfo().getUid();
        //通过setCompoundDrawables 方法把Drawable 传到对应的位置
        arrowDownDrawable = getResources().getDrawable(R.mipmap.room_xiala_icon);
        arrowUpDrawable = getResources().getDrawable(R.mipmap.room_shouqi_icon);
        // setCompoundDrawables draws a drawable only inside the bounds already set on it, so both
        // arrows get their intrinsic size here.
        arrowDownDrawable.setBounds(0,0,arrowDownDrawable.getIntrinsicWidth(),arrowDownDrawable.getIntrinsicHeight());
        arrowUpDrawable.setBounds(0,0,arrowUpDrawable.getIntrinsicWidth(),arrowUpDrawable.getIntrinsicHeight());
    }

    /* 绑定数据 */
    private void bindData(){
        titleView.setText(R.string.str_submit_order);
        supplyNameView.setText(roomInfo.getSupplyName());
        // Glide loads the room image into the ImageView asynchronously.
        Glide.with(this).load(roomInfo.getRoomImgPath()).into(roomImageView);
        roomNameView.setText(roomInfo.getRoomName());
        roomSpecView.setText(roomInfo.getRoomSpec());
        roomCountView.setText(roomCount + "间");
        // The label reads as start month-day, a dash, end month-day, then the night count followed
        // by "晚".
        timeView.setText(monthDayFormat.format(enterDate.getDate()) + "-" + monthDayFormat.format(leaveDate.getDate()) +
             " " + nightCount + "晚");
        initRoomNumberList();
        initRoomPersonList();
    }

    private void setListeners(){
        backButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        roomCountView.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }


    /**
     * Ten count entries in a 5-column grid fill two rows, and the empty eleventh entry sits alone
     * on a third row.
     */
    private void initRoomNumberList(){
        int itemCount = 10;
        roomNumberItems = new ArrayList<>();
        for (int i = 1; i <= itemCount; i++) {
            roomNumberItems.add(i + "");
        }
        //最后一项为空字符
        roomNumberItems.add("");
        roomNumberAdapter = new RoomNumAdapter(this,roomNumberItems);
        roomNumberAdapter.setListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
        roomSelectList.setLayoutManager(gridLayoutManager);
        roomSelectList.setAdapter(roomNumberAdapter);
        int color = getResources().getColor(R.color.gray_f2f2f2);
        int thickness = getResources().getDimensionPixelSize(R.dimen.x18);
        // Adds a gray divider of thickness x18 between the grid cells.
        roomSelectList.addItemDecoration(new ColorDividerDecoration(0,0,color,thickness));
    }

    private void initRoomPersonList(){
        roomPersonNames = new ArrayList<>();
        // 第一项默认为空
        roomPersonNames.add("");
        roomPersonAdapter = new RoomPersonNameAdapter(this,roomPersonNames);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        roomPersonList.setLayoutManager(linearLayoutManager);
        roomPersonList.setAdapter(roomPersonAdapter);

        int color = getResources().getColor(R.color.gray_f2f2f2);
        int thickness = getResources().getDimensionPixelSize(R.dimen.x1);
        roomPersonList.addItemDecoration(new ColorDividerDecoration(0,0,color,thickness));
    }


    @Override
    public void onItemSelect(int position) {
        try {
            int count = Integer.parseInt(roomNumberItems.get(position));
            if(count > availableRooms){
                ToastUtil.showToast(this,"所选时间段还剩" + availableRooms + "间房");
                return;
            }
            if(count > maxRooms){
                ToastUtil.showToast(this,"最多可以选择" + maxRooms + "间房");
                return;
            }
            roomCount = count;
            // Resets the trailing entry to an empty string before the grid is redrawn.
            roomNumberItems.set(roomNumberItems.size()-1,"");
            roomNumberAdapter.notifyDataSetChanged();
            // Labels, name rows and totals are updated only when the count differs from the last
            // accepted one.
            if(lastRoomCount != roomCount){
                lastRoomCount = roomCount;
                roomCountView.setText(roomCount + "间");
                roomPersonAdapter.setCount(roomCount);
                try {
                    // The total is the unit price times the room count. For example, "120.5" for 3
                    // rooms shows 361.5. Text that is not a number leaves the previous totals in
                    // place, as does a price that has not been loaded.
                    if(douPrice != null && cashPrice != null){
                        douPriceView.setText(Float.parseFloat(douPrice) * roomCount + "");
                        cashPriceView.setText(Float.parseFloat(cashPrice) * roomCount + "");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Saves the names in the name rows after the rows are resized.
                roomPersonAdapter.saveRoomPersonNames();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        LogUtils.e("选中了：" + position);
        // These lines run after an accepted count and after the empty cell, but not after a
        // refused count.
        roomDividerView.setVisibility(View.VISIBLE);
        roomSelectList.setVisibility(View.GONE);
        roomCountView.setCompoundDrawables(null,null,arrowDownDrawable,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_time:
                showDateDialog();
                break;
            case R.id.tv_room:
                // Toggles the grid. The divider and arrow are always set opposite to the grid's
                // visibility.
                if(roomSelectList.getVisibility() == View.VISIBLE){
                    roomSelectList.setVisibility(View.GONE);
                    roomDividerView.setVisibility(View.VISIBLE);
                    roomCountView.setCompoundDrawables(null,null,arrowDownDrawable,null);
                }else {
                    roomSelectList.setVisibility(View.VISIBLE);
                    roomDividerView.setVisibility(View.GONE);
                    roomCountView.setCompoundDrawables(null,null,arrowUpDrawable,null);
                }
                break;
            case R.id.ll_str_room_person:
                // The guest dialog is built on first use and reused after that.
                if(personDialog == null)
                    initPersonDialog();
                personDialog.show();
                break;
            case R.id.tv_submit:
                // Names are saved from the adapter first, so validateInput checks the latest typed
                // text.
                roomPersonAdapter.saveRoomPersonNames();
                if(validateInput()){
                    // The button is disabled to block repeat taps while the order posts.
                    // submitOrder's onFinish turns it back on. A failed validation leaves it
                    // enabled.
                    submitView.setEnabled(false);
                    submitOrder();
                }
            default:
                break;
        }
    }

    /* 显示时间选择器Dialog */
    private void showDateDialog(){
        // The dialog and its date listener are created once and reused on later taps.
        if (dateDialog == null) {
            dateDialog = new Dialog(this, R.style.dialog_style);
            View timeSelector = LayoutInflater.from(this).inflate(R.layout.dialog_time_selector, null);
            dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dateDialog.setContentView(timeSelector);
            calendarList = (CalendarList) timeSelector.findViewById(R.id.calendarList);
            if (fullDates != null) {
                fullDates.size();
            }
            calendarList.setOnDateSelected(new CalendarList.DateSelectedListener() {
                @Override
                public void selected(DateBean start, DateBean end, int monthPos, int nightNum,boolean confirm) {
                    // Only a confirmed selection closes the dialog, stores the new dates and night
                    // count, and reloads stock and price. Other callbacks are ignored.
                    if(confirm){
                        dateDialog.dismiss();
                        enterDate = start;
                        leaveDate = end;
                        nightCount = nightNum;
                        timeView.setText(monthDayFormat.format(enterDate.getDate()) + "-" + monthDayFormat.format(leaveDate.getDate()) + " " +
                                nightNum + "晚");
                        loadStock();
                    }
                }
            });

            // Places the dialog at the bottom with no padding, sized x720 by y1080, closable only
            // through the calendar.
            Window dialogWindow = dateDialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setWindowAnimations(R.style.dialog_anim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) getResources().getDimension(R.dimen.x720);
            lp.height = (int) getResources().getDimension(R.dimen.y1080);
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            dateDialog.setCanceledOnTouchOutside(false);
        }
        dateDialog.show();
        // Runs after every show so the calendar opens on the current enter and leave dates.
        calendarList.setInitDate(enterDate,leaveDate);
    }

    /* 获取满房的日期列表 */
    private void updateFullDates(){
        // Reuses the shared list, so KangYangHouseDetailsActivity.soldOutDates and fullDates point
        // to the same object after this runs. A date counts as full when reserved is at least
        // totalStock. For example, reserved 5 with totalStock 5 adds that date.
        if(fullDates != null){
            fullDates.clear();
        }else fullDates = new ArrayList<>();

        // Only the first element is checked for null before the loop reads each element.
        if(stockList != null && stockList.size() > 0 &&
                stockList.get(0) != null){
            for(int i = 0;i < stockList.size();i++){
                if(stockList.get(i).getReserved() >= stockList.get(i).getTotalStock()){
                    fullDates.add(stockList.get(i).getTime());
                }
            }
        }
        KangYangHouseDetailsActivity.soldOutDates = fullDates;
    }
    /**
     * Static, so it is shared by every instance of this screen.
     */
    public static List<String> fullDates;

    /**
     * Each name must be non-empty and distinct by exact string match. For example, ["A", "A"]
     * passes the first name and fails on the second with the duplicate toast. The phone is trimmed
     * and only checked for emptiness, then stored in the phone field for submitOrder.
     */
    private boolean validateInput(){
        List<String> names = roomPersonAdapter.getRoomPersonNames();
        List<String> temp = new ArrayList<>();
        for(String name : names){
            if(TextUtils.isEmpty(name)){
                ToastUtil.showToast(this,"请填写入住人信息");
                return false;
            }else if(temp.contains(name)){
                ToastUtil.showToast(this,"有重复的入住人信息");
                return false;
            }
            temp.add(name);
        }

        phone = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this,"请填写联系手机");
            return false;
        }

        return true;
    }

    private void initPersonDialog(){
        // Builds a dialog x516 wide whose close icon dismisses it. Touching outside does not close
        // it.
        personDialog = new Dialog(this, R.style.dialog_style);
        if (inflater == null) inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_kyorder_person, null);
        view.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                personDialog.dismiss();
            }
        });
        personDialog.setContentView(view);
        personDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = personDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.x516);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Joins the names with the full-width comma "，" and drops the final comma. For example, ["A",
     * "B"] becomes "A，B".
     */
    private String getLivePersonNames(){
        StringBuilder sb = new StringBuilder();
        for(String str : roomPersonAdapter.getRoomPersonNames()){
            sb.append(str).append("，");
        }
        String str = sb.substring(0,sb.length()-1);
        return str;
    }

    /* 获取房间的库存信息 */
    private void loadStock(){
        // Sends roomId and both dates as yyyy-MM-dd in a GET request.
        Map<String,Object> paramMap = new HashMap<>();
        paramMap.put("roomId",roomId);
        paramMap.put("startTime",roomDateFormat.format(enterDate.getDate()));
        paramMap.put("endTime",roomDateFormat.format(leaveDate.getDate()));

        OkhttpUtil.get("/hotelCenter/room/v1/stock/get", paramMap, new OkhttpUtil.OkhttpCallback() {
            // Set once loadPrice is chained, so that the progress dialog stays up until
            // loadPrice's onFinish closes it.
            private boolean priceRequested;

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在请求...");
            }

            @Override
            public void onFinish() {
                // If onSuccess has already chained the price request, the dialog is left open for
                // loadPrice to close.
                if(!priceRequested){
                    ProgressDialogUtil.dismissProgressDialog();
                }
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtils.e("房间库存信息: " + responseBody);
                RoomStockResponseModel model = JsonUtil.json2Object(responseBody,RoomStockResponseModel.class);

                int code = model.getCode();
                // Code 10000 with data is the success path. It publishes the stay range to
                // KangYangHouseDetailsActivity, stores availableRooms, passes it to the grid
                // adapter, rebuilds the stock list and full dates, and then loads the price.
                if(code == 10000 && model.getData() != null){
                    KangYangHouseDetailsActivity.startTime = model.getData().getStartTime();
                    KangYangHouseDetailsActivity.endTime = model.getData().getEndTime();
                    availableRooms = model.getData().getAvailable();
                    roomNumberAdapter.setStock(availableRooms);
                    setStockList(model.getData().getStocks());
                    priceRequested = true;
                    loadPrice();
                }else if(code == 60004 || code == 60005){
                    // 未登录或登录状态无效
                    pendingAction = stockAction;
                    LoginActivity.actionStart(KYHorderSubmitActivity.this,loginRequestCode,1);
                }else {
                    // This branch closes the dialog at once, because no price request follows
                    // it.
                    ProgressDialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYHorderSubmitActivity.this,"房间库存查询失败");
                }
            }
        });
    }

    /**
     * Copies the given list into a fresh list, so later changes to the response list do not affect
     * it. A null argument leaves the list empty and makes fullDates empty. The full dates are
     * recomputed every time.
     */
    private void setStockList(List<KYHouseDetailBean.StockBean> stockList){
        this.stockList = new ArrayList<>();
        if(this.stockList == null){
            this.stockList = new ArrayList<>();
        }else this.stockList.clear();
        if(stockList != null)
            this.stockList.addAll(stockList);
        updateFullDates();
    }

    /* 加载房间价格 */
    private void loadPrice(){
        // Sends the stay dates as epoch milliseconds, unlike loadStock's text dates. There is no
        // onStart here: the chained call relies on loadStock's dialog, and onFinish always closes
        // it.
        MyRequestModel paramModel = new MyRequestModel();
        paramModel.put("liveDate",enterDate.getDate().getTime());
        paramModel.put("leaveDate",leaveDate.getDate().getTime());
        paramModel.put("roomId",roomId);
        OkhttpUtil.post("/hotelCenter/order/v1/count", paramModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtils.e("所选日期房间价格: " + responseBody);
                PriceForDateResponseModel model = JsonUtil.json2Object(responseBody,PriceForDateResponseModel.class);

                int code = model.getCode();
                if(code == 10000){
                    // 成功
                    douPrice = model.getData().getPayTotalBean();
                    cashPrice = model.getData().getPayTotalPrice();
                    try {
                        // Shows each unit total times roomCount as float text. For example, "200"
                        // with 2 rooms shows "400.0".
                        douPriceView.setText(Float.parseFloat(douPrice) * roomCount + "");
                        cashPriceView.setText(Float.parseFloat(cashPrice) * roomCount + "");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Only warns; roomCount is not lowered to fit the new availability.
                    if(roomCount > availableRooms){
                        ToastUtil.showToast(KYHorderSubmitActivity.this,"所选时间段不足" + roomCount + "间房");
                    }
                }else if(code == 60004 || code == 60005){
                    // 未登录或登录状态无效
                    pendingAction = dateAction;
                    LoginActivity.actionStart(KYHorderSubmitActivity.this,loginRequestCode,1);
                }else {
                    ToastUtil.showToast(KYHorderSubmitActivity.this,model.getMsg());
                }
            }
        });
    }

    /* 提交订单 */
    private void submitOrder(){
        // leaveDate is checked for null, but enterDate is read directly. The guest names go
        // through getLivePersonNames, and the phone comes from the last validateInput.
        MyRequestModel paramModel = new MyRequestModel();
        paramModel.put("channel","APP");
        if(leaveDate != null)
            paramModel.put("leaveDate",leaveDate.getDate().getTime());
        paramModel.put("liveDate",enterDate.getDate().getTime());
        paramModel.put("liveName",getLivePersonNames());
        paramModel.put("notice",noteEdit.getText().toString().trim());
        paramModel.put("roomId",roomId);
        paramModel.put("rooms",roomCount);
        paramModel.put("userId",userId);
        paramModel.put("userPhone",phone);
        OkhttpUtil.post("/hotelCenter/order/v1/submit", paramModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("正在提交...");
            }

            @Override
            public void onFinish() {
                // Runs for every outcome, so the submit button becomes usable again and the dialog
                // closes.
                submitView.setEnabled(true);
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtils.e("提交康养公寓订单： " + responseBody);
                KYHsubmitOrderResponseModel model = JsonUtil.json2Object(responseBody,KYHsubmitOrderResponseModel.class);
                int code = model.getCode();

                if(code == 10000){
                    ProgressDialogUtil.dismissProgressDialog();
                    // Closes this screen, then opens payment with the order data from the
                    // response.
                    finish();
                    KYHPayActivity.actionStart(KYHorderSubmitActivity.this,model.getData());
                }else if(code == 60004 || code == 60005){
                    // 未登录或登录状态无效
                    pendingAction = submitAction;
                    LoginActivity.actionStart(KYHorderSubmitActivity.this,loginRequestCode,1);
                }else {
                    ToastUtil.showToast(KYHorderSubmitActivity.this,model.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 0 && data != null){
            if(requestCode == loginRequestCode){
                if(pendingAction.equals(submitAction)){
                    submitOrder();
                }else if(pendingAction.equals(dateAction)){
                    loadPrice();
                }else if(pendingAction.equals(stockAction)){
                    loadStock();
                }
            }
        }
    }
}
