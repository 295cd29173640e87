/*
 * Runs a prize-wheel screen: it loads the wheel's prizes, the winners list and the remaining draw
 * count, plus up to three recommended goods, each from its own GET request. Tapping the wheel's go
 * button reaches requestDraw through the listener's rotateBefore hook. The draw POST returns a
 * prize item id, which getPrizeIndex maps to a 1-based sector; the wheel then spins to that
 * sector, and rotateEnd shows the result dialog and lowers the displayed count. The dialog's
 * second button either draws again or opens the address page to claim the prize. Once any spin has
 * started, leaving the page sets RESULT_OK so the caller can refresh.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.wheelSurlfView.WheelRotationListener;
import com.fentaren.o2o.newo2o.customview.wheelSurlfView.WheelSurfView;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.activity.ProductDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.MixedProductAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductBean;
import com.fentaren.o2o.newo2o.module.home.bean.RecommandProductResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.DrawResultResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.LotteryResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.wheel.AutoScrollWheel;
import com.fentaren.o2o.newo2o.wheel.SignInRecordAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抽奖页面
 */
public class ChouJiangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The background of this view is cast to AnimationDrawable and looped in startLightAnimation,
     * so the layout must give it a frame-animation background.
     */
    @ViewInject(id = R.id.iv_light)
    private ImageView ivLight;

    /**
     * 返回键
     */
    @ViewInject(id = R.id.iv_back)
    private ImageView ivBack;

    /**
     * 喇叭小图标
     */
    @ViewInject(id = R.id.iv_laba)
    private ImageView ivLaba;

    /**
     *领取记录
     */
    @ViewInject(id = R.id.wheel_record)
    private AutoScrollWheel wheelRecord;

    /**
     * Opens the draw-record page through openRecord.
     */
    @ViewInject(id = R.id.btn_record)
    private Button btnRecord;

    /**
     * Shows drawNum. After each spin the value is clamped so it never displays below 0.
     */
    @ViewInject(id = R.id.tv_choujiang_count)
    private TextView tvChoujiangCount;

    /**
     * Grid of at most three recommended goods, filled by setRecommendProducts.
     */
    @ViewInject(id = R.id.lrcyc_recommand)
    private LRecyclerView lrcycRecommand;

    /**
     * Container for the recommendations. It is made visible only when the recommendation response
     * has a non-null first item.
     */
    @ViewInject(id = R.id.ll_product_recommand)
    private LinearLayout llProductRecommand;

    /**
     * The four dialog views below are bound again each time showResultDialog inflates a fresh
     * dialog layout.
     */
    private TextView tvResultTitle;

    private TextView tvResultContent;

    private Button btnLater;

    private Button btnAgain;

    /**
     *中奖领取记录列表
     */
    private List<LotteryResponse.DrawUser> drawUsers = new ArrayList<>();

    /**
     * Rebuilt on every showDrawUsers call over the shared drawUsers list.
     */
    private SignInRecordAdapter recordAdapter;

    /**
     * Holds the most recently created result dialog, which the btn_later and btn_again clicks
     * dismiss.
     */
    private Dialog resultDialog;

    public ImageView ivWheelDecor;


    /**
     *  请求摇奖转盘结果的Code
     */
    public static int requestCode = 1;

    /**
     * 返回后刷新抽奖数据的请求码
     */
    public static final int REQUEST_REFRESH=2;

    /**
     * 大转盘
     */
    private WheelSurfView wheelSurfView;

    private boolean loginFlag;

    /**
     * 中奖奖品
     */
    private DrawResultResponse.DrawResult drawResult;

    /**
     * 是否可以再抽一次
     */
    public boolean canDrawAgain;

    /**
     *  奖品名字
     */
    private String[] prizeNames;

    /**
     *  奖品名字显示
     */
    private String[] prizeItemNames;

    /**
     *  奖品ID数组
     */
    private int[] prizeIds;

    /**
     *  转盘颜色
     */
    private Integer[] prizeColors;

    /**
     *   默认转盘上方文案内容
     */
    private String[] defaultDescs;

    /**
     *  默认转盘奖项名字
     */
    private String[] defaultItemNames;

    /**
     *   默认转盘上方ICON
     */
    private List<Bitmap> prizeIcons;

    /**
     *  选中的index
     */
    private int selectedIndex = -1;

    /**
     * 是否已抽过奖
     */
    private boolean hasDrawn = false;

    /**
     * 抽奖请求是否进行中
     */
    private boolean drawRequesting = false;

    /**
     *  剩余抽奖次数
     */
    private int drawNum;

    /**
     *   跳转传过来的消费时间
     */
    private String consumeDate;

    //=========================================================================================================

    /**
     * 进入活动
     * @param context
     */
    public static void actionStart(Context context) {

        // The context must be an Activity, or this cast throws ClassCastException. The result
        // comes back under requestCode 1.
        Intent intent = new Intent(context, ChouJiangActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);

    }

    /**
     *  进入活动
      */
    public static void actionStart(Context context,String consumeDate){
        // The date is read back by getIntentData, sent with the first draw request, and then
        // cleared once a draw succeeds.
        Intent intent=new Intent(context,ChouJiangActivity.class);
        intent.putExtra("consumeDate",consumeDate);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chou_jiang;
    }

    /**
     * getIntentData runs first so consumeDate is set before any draw can be requested. The two
     * network calls run independently, and their callbacks fill different parts of the page.
     */
    @Override
    protected void initView() {

        getIntentData();
        setupViews();
        setListeners();
        requestLotteryInfo();
        requestRecommendProducts();

    }

    /**
     * 获取页面传参参数
     */
    private void getIntentData(){
        // Null when the page was opened through the one-argument actionStart. requestDraw checks
        // for both null and empty.
        consumeDate=getIntent().getStringExtra("consumeDate");
    }

    /**
     * 获取推荐商品列表
     */
    private void requestRecommendProducts() {

        // memberId is added only for a logged-in user, while position is always sent as "1".
        Map<String, Object> params = new HashMap<>();

        if (UserSessionUtil.checkLoginState())
        {
            params.put("memberId", UserSessionUtil.getUserInfo().getUid());
        }
        params.put("position","1");
        OkhttpUtil.get("/goodsCenter/app/goods/v1/getPrizeRecommendList", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);

                LogUtil.e("大转盘底部商品推荐：" + json);
                RecommandProductResponse response = JsonUtil.json2Object(json, RecommandProductResponse.class);
                // 10000 is the success code. An empty or null list, or any other code, hides the
                // whole recommendation section.
                if (response.getCode() == 10000 &&  response.getData()!=null && response.getData().size() > 0) {
                    // A null first element hides the section even when later elements exist.
                    if (response.getData().get(0)!=null)
                    {
                        llProductRecommand.setVisibility(View.VISIBLE);
                        // Longer lists are cut to their first three items to match the
                        // three-column grid. For example, five items keep indexes 0, 1 and 2.
                        if (response.getData().size() > 3){
                            List<RecommandProductBean> temp = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                temp.add(response.getData().get(i));
                            }
                            setRecommendProducts(temp);
                        }else {
                            setRecommendProducts(response.getData());
                        }
                    }
                    else {
                        llProductRecommand.setVisibility(View.GONE);
                    }
                }
                else {
                    llProductRecommand.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * 页面回退刷新
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the lottery data only when returning from the login page started with
        // REQUEST_REFRESH. The return must carry result code 0 (RESULT_CANCELED) and non-null
        // data.
        if ((resultCode==0)&&data!=null&&(requestCode==REQUEST_REFRESH))
        {
            requestLotteryInfo();
        }

    }

    /**
     * 商品推荐列表适配
     * @param products
     */
    private void setRecommendProducts(final List<RecommandProductBean> products) {
        // Returns before building any adapter, so an empty list leaves the grid untouched.
        if (products == null || products.size() <= 0){
            return;
        }

        MixedProductAdapter adapter = new MixedProductAdapter(this, products,1);

        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        // Three spans per row, so the three products fill a single row.
        lrcycRecommand.setLayoutManager(new GridLayoutManager(this, 3));
        GridItemDecoration mGridItemDecoration = new GridItemDecoration.Builder(this)
                .setHorizontal(R.dimen.seperator_size_x6)
                .setColorResource(R.color.gray_eeeeee)
                .build();
        lrcycRecommand.addItemDecoration(mGridItemDecoration);
        lrcycRecommand.setAdapter(mLRecyclerViewAdapter);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes the list passed in, which may be the truncated three-item
                // copy.
                RecommandProductBean productBean = products.get(position);
                Intent intent = new Intent(ChouJiangActivity.this, ProductDetailsActivity.class);
                intent.putExtra("goods_id", productBean.getGoodsId());
                intent.putExtra("is_overdue_goods_show", true);
                ChouJiangActivity.this.startActivity(intent);
                // Closes the lottery page after opening the product details.
                finish();
            }
        });
        // The list is a fixed set, so load-more and pull-to-refresh are turned off.
        lrcycRecommand.setLoadMoreEnabled(false);
        lrcycRecommand.setPullRefreshEnabled(false);

    }

    /**
     * 获取领奖记录
     */
    private void requestLotteryInfo() {
        // Sends no parameters. A progress dialog is shown in onStart and dismissed in onFinish,
        // whatever the outcome.
        OkhttpUtil.get(UrlConfig.getHostURL(), "/userCenter/member/v1/sign/luckyDraw/list2", null, new OkhttpUtil.ToastCallback() {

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
            public void onSuccess(String json) {
                super.onSuccess(json);

                LogUtil.e("中奖名单：" + json);
                LotteryResponse lotteryResponse = JsonUtil.json2Object(json, LotteryResponse.class);

                // On success, the wheel, the record list and the count are filled together through
                // showLotteryInfo. A null data object leaves the page unfilled.
                if (lotteryResponse.getCode() == 10000) {

                    LotteryResponse.LotteryInfo data = lotteryResponse.getData();

                    if (data != null) {
                        showLotteryInfo(data);
                    }
                } else if (lotteryResponse.getCode() == 60005 || lotteryResponse.getCode() == 60004){
                    // Codes 60005 and 60004 open the login page with REQUEST_REFRESH, and
                    // onActivityResult then calls this method again.
                    LoginActivity.actionStart(ChouJiangActivity.this,1,REQUEST_REFRESH);
                } else {
                    ToastUtil.showToast(ChouJiangActivity.this, lotteryResponse.getMsg());
                }

            }


        });
    }

    /**
     * 展示中奖界面数据
     * @param lotteryInfo
     */
    private void showLotteryInfo(LotteryResponse.LotteryInfo lotteryInfo) {

        // initWheel runs first because it fills prizeIds, which getPrizeIndex reads when a draw
        // result arrives.
        initWheel(lotteryInfo);
        showDrawUsers(lotteryInfo);

        tvChoujiangCount.setText(lotteryInfo.getDrawNum()+"");
        // Stored so rotateEnd can decrement it locally without another request.
        drawNum=lotteryInfo.getDrawNum();

    }

    /**
     * 启动动画并设置返回键点击事件
     */
    private void setupViews() {

        startLabaAnimation();
        startLightAnimation();

        ivBack.setOnClickListener(this);

    }

    /**
     * 点击事件设置
     */
    private void setListeners() {
        btnRecord.setOnClickListener(this);
    }

    /**
     * 展示领取记录
     * @param lotteryInfo
     */
    private void showDrawUsers(LotteryResponse.LotteryInfo lotteryInfo) {

        // Copies each winner entry into the shared drawUsers list that the adapter below displays.
        if (lotteryInfo != null && lotteryInfo.getDrawUserList() != null) {
            for (int i = 0; i < lotteryInfo.getDrawUserList().size(); i++) {
                drawUsers.add(lotteryInfo.getDrawUserList().get(i));
            }
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        wheelRecord.setLayoutManager(layoutManager);

        // A new adapter is set each call, showing everything currently in drawUsers.
        recordAdapter = new SignInRecordAdapter(this, drawUsers);
        wheelRecord.setAdapter(recordAdapter);


    }

    /**
     * 设置灯光动画
     */
    private void startLightAnimation() {
        // setOneShot(false) makes the frame animation loop until it is stopped.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLight.getBackground();
        mAnimationDrawable.setOneShot(false);
        mAnimationDrawable.start();
    }

    /**
     * 设置喇叭头动画
     */
    private void startLabaAnimation() {
        // Same looping setup as the light animation, applied to the horn icon's background.
        AnimationDrawable labaAnimationDrawable = (AnimationDrawable) ivLaba.getBackground();
        labaAnimationDrawable.setOneShot(false);
        labaAnimationDrawable.start();
    }

    /**
     * 停止动画
     */
    private void stopLightAnimation() {
        // Stops the animation only if it is running.
        AnimationDrawable mAnimationDrawable1 = (AnimationDrawable) ivLight.getBackground();
        if (mAnimationDrawable1.isRunning()) {
            mAnimationDrawable1.stop();
        }
    }

    /**
     * 设置大转盘属性
     * @param lotteryInfo
     */
    private void initWheel(LotteryResponse.LotteryInfo lotteryInfo){

        /**
         *  默认数据
         */
        prizeColors = new Integer[]{
                Color.parseColor("#00fef9f7"),
                Color.parseColor("#00fbc6a9"),
                Color.parseColor("#00ffdecc"),
                Color.parseColor("#00fbc6a9"),
                Color.parseColor("#00ffdecc"),
                Color.parseColor("#00fbc6a9")};

        // Six placeholders, one per colour and per sector, matching setmTypeNum(6).
        defaultDescs = new String[]{"暂无奖品", "暂无奖品", "暂无奖品", "暂无奖品", "暂无奖品","暂无奖品" };

        defaultItemNames=new String[]{"一等奖","二等奖","三等奖","四等奖","五等奖","六等奖"};

        // One icon per colour entry, so six copies of the default icon. They are then passed
        // through WheelSurfView.rotateBitmaps before reaching the builder.
        prizeIcons = new ArrayList<>();

        for (int i = 0; i < prizeColors.length; i++) {
            prizeIcons.add(BitmapFactory.decodeResource(getResources(), R.mipmap.choujiang_default_icon));
        }

        prizeIcons = WheelSurfView.rotateBitmaps(prizeIcons);

        /**
         *  后台数据显示
         */
        if (lotteryInfo != null && lotteryInfo.getPrizeItems()!=null && lotteryInfo.getPrizeItems().size() > 0) {

            // Only this branch fills prizeNames, prizeItemNames and prizeIds.
            List<LotteryResponse.PrizeItem> prizeItems=lotteryInfo.getPrizeItems();

            if (prizeItems!=null&& prizeItems.size()>0)
            {
                prizeNames=new String[prizeItems.size()];

                prizeItemNames=new String[prizeItems.size()];

                prizeIds=new int[prizeItems.size()];

                // The three arrays are parallel: index i holds the same prize's name, item name
                // and id. getPrizeIndex relies on this order matching the sector order.
                for (int i = 0; i <prizeItems.size() ; i++) {
                    prizeNames[i]=prizeItems.get(i).getPrizeName();
                    prizeItemNames[i]=prizeItems.get(i).getItemName();
                    prizeIds[i]=prizeItems.get(i).getId();
                }
            }

            wheelSurfView = (WheelSurfView) findViewById(R.id.wsv_choujiang);

            // Same colours, icons and setmType, setmTypeNum and setmMinTimes values as the default
            // branch; only the texts come from the server.
            WheelSurfView.Builder builder = new WheelSurfView.Builder()
                    .setmColors(prizeColors)
                    .setmDeses(prizeNames)
                    .setmItemName(prizeItemNames)
                    .setmIcons(prizeIcons)
                    .setmType(1)
                    .setmTypeNum(6)
                    .setmMinTimes(6)
                    .build();

            wheelSurfView.setConfig(builder);

        }

        /**
         *  初始化转盘
         */
        else {

            // With no prize items the wheel shows the placeholder texts.
            wheelSurfView = (WheelSurfView) findViewById(R.id.wsv_choujiang);

            WheelSurfView.Builder builder = new WheelSurfView.Builder()
                    .setmColors(prizeColors)
                    .setmDeses(defaultDescs)
                    .setmItemName(defaultItemNames)
                    .setmIcons(prizeIcons)
                    .setmType(1)
                    .setmTypeNum(6)
                    .setmMinTimes(6)
                    .build();

            wheelSurfView.setConfig(builder);

            // The go button is disabled so no draw can start on a wheel without prizes.
            if (null != wheelSurfView.getImgGo()){
                wheelSurfView.getImgGo().setEnabled(false);
            }

        }

        // Spinning is driven by the server. rotateBefore only issues the draw request, and the
        // spin starts from requestDraw's callback through startRotate.
        wheelSurfView.setRotateListener(new WheelRotationListener() {
            @Override
            public void rotateBefore(ImageView go) {
                requestDraw();
            }


            @Override
            public void rotating(ValueAnimator valueAnimator) {
            }

            @Override
            public void rotateEnd(int position, String des, String content) {
                // Turns clicks back on, since startRotate made the go button unclickable for the
                // spin.
                if (null != wheelSurfView.getImgGo()){
                    wheelSurfView.getImgGo().setClickable(true);
                }

                // des and content come from the wheel for the landed sector, and canDrawAgain,
                // already set by requestDraw, picks the dialog button text.
                showResultDialog(des,content);

                // The count is decremented locally, and the display is clamped: drawNum 0 becomes
                // -1 but shows "0".
                drawNum=drawNum-1;

                tvChoujiangCount.setText((drawNum<0?0:drawNum)+"");

            }

        });
    }

    /**
     * 抽奖并打开转盘
     */
    private void requestDraw() {

        // Drops repeated taps while a draw request is in flight. The flag is cleared in onFinish,
        // whether the request succeeded or failed.
        if (drawRequesting) {
            return;
        }
        drawRequesting = true;

        MyRequestModel requestModel = new MyRequestModel();

        // consumeDate is sent only when non-empty. After a successful draw it is set to "", so
        // later draws omit it.
        if (consumeDate!=null && !consumeDate.equals(""))
        {
            requestModel.put("consumeDate",consumeDate);
        }

        OkhttpUtil.post("/userCenter/member/v1/sign/luckyDraw", requestModel, new OkhttpUtil.ToastCallback() {

            @Override
            public void onFail(IOException e) {
                super.onFail(e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                drawRequesting = false;
            }

            @Override
            public void onSuccess(String json) {

                super.onSuccess(json);
                LogUtil.e("中奖结果：" + json);

                DrawResultResponse drawResultResponse=JsonUtil.json2Object(json,DrawResultResponse.class);

                if (drawResultResponse.getCode()==10000)
                {
                    drawResult=drawResultResponse.getData();

                    if (drawResult!=null)
                    {
                        // Returns a 1-based sector index, or 0 when the id is not on the wheel.
                        int index=getPrizeIndex(drawResult.getPrizeItemId());

                        /**
                         *  index为0表示返回的奖品ID不在转盘中
                         */
                        if (index!=0) {

                            // Type 1 means no further draw. Any other type allows one, which
                            // switches the dialog button to the draw-again action.
                            canDrawAgain = drawResult.getType() == 1 ? false : true;

                            consumeDate= "";

                            // Spins to the server-chosen sector.
                            startRotate(index, wheelSurfView.getImgGo(), wheelSurfView);

                            // From here on, leaving the page reports RESULT_OK.
                            hasDrawn = true;

                        }
                        else {
                            ToastUtil.showToast(ChouJiangActivity.this, "系统故障，暂时无法抽奖，请稍后重试~");
                        }

                    }
                    else {
                        ToastUtil.showToast(ChouJiangActivity.this, "系统故障，暂时无法抽奖，请稍后重试~");
                    }
                }

                else if(drawResultResponse.getCode() == 70032){
                    // Code 70032 shows the server's own message.
                    ToastUtil.showToast(ChouJiangActivity.this,drawResultResponse.getMsg());
                }

                else if(drawResultResponse.getCode() == 70033){  //抽奖已抽完
                    // 70033 and 70034 show local string resources instead of the server message.
                    ToastUtil.showToast(ChouJiangActivity.this,getResources().getString(R.string.draw_complete_hint));
                }

                else if(drawResultResponse.getCode() == 70034){  //抽奖已过期

                    ToastUtil.showToast(ChouJiangActivity.this,getResources().getString(R.string.draw_overdue_hint));

                    // On 70034 the go button is disabled and the wheel is rebuilt with placeholder
                    // descriptions but the server's item names.
                    if (null != wheelSurfView.getImgGo())
                        wheelSurfView.getImgGo().setEnabled(false);

                    /**
                     *  初始化转盘
                     */
                    wheelSurfView = (WheelSurfView) findViewById(R.id.wsv_choujiang);

                    WheelSurfView.Builder builder = new WheelSurfView.Builder()
                            .setmColors(prizeColors)
                            .setmDeses(defaultDescs)
                            .setmItemName(prizeItemNames)
                            .setmIcons(prizeIcons)
                            .setmType(1)
                            .setmTypeNum(6)
                            .setmMinTimes(6)
                            .build();
                    wheelSurfView.setConfig(builder);
                }

                else if ( drawResultResponse.getCode() == 60005 || drawResultResponse.getCode() == 60004 ) {
                    // Same login codes as requestLotteryInfo, opened through the two-argument
                    // login entry point.
                    LoginActivity.actionStart(ChouJiangActivity.this,1);
                }

                else {

                    ToastUtil.showToast(ChouJiangActivity.this, "系统故障，暂时无法抽奖，请稍后重试~");

                }
            }
        });

    }

    /**
     * 计算中奖奖品index
     * @param prizeItemId
     * @return
     */
    private int getPrizeIndex(int prizeItemId) {

        // Linear search that returns position plus one. For example, with prizeIds {11, 22, 33}
        // and id 22, i is 1 and it returns 2, while id 44 returns 0.
        int index=0;

        for (int i = 0; i <prizeIds.length; i++) {
            if (prizeIds[i]==prizeItemId)
            {
                index=i+1;
                return index;
            }
        }

        return 0;

    }

    /**
     * 打开转盘
     * @param selectedIndex
     * @param imgGo
     * @param wsv_choujiang
     */
    private void startRotate(int selectedIndex, ImageView imgGo, WheelSurfView wsv_choujiang) {
        // Blocks further taps until rotateEnd re-enables the button.
        imgGo.setClickable(false);
        wsv_choujiang.startRotate(selectedIndex);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                // Reports RESULT_OK only if a spin has started, then closes.
                if (hasDrawn){
                    setChangedResult();
                }
                finish();
                break;
            case R.id.btn_record:
                openRecord();
                break;
            // btn_later and btn_again live in the result dialog; showResultDialog points their
            // clicks at this same handler.
            case R.id.btn_later:
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }
                break;
            case R.id.btn_again:

                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.dismiss();
                }

                // When another draw is allowed, it starts a new request. Otherwise it opens the
                // address page, passing the prize name and draw record id so the prize can be
                // claimed.
                if (canDrawAgain && drawResult!=null)
                {
                    requestDraw();
                }
                else {
                    ChoujiangAddressActivity.actionStart(this,drawResult.getPrizeName(),drawResult.getDrawRecordId());
                }


                break;
        }

    }

    /**
     * 中奖记录
     */
    private void openRecord() {
        ChouJiangRecordActivity.actionStart(this);
    }

    private void showResultDialog(String des, String content) {
        // A new dialog is built on every spin result instead of reusing the previous one.
        resultDialog = new Dialog(this, R.style.dialog_style);

        View resultView = LayoutInflater.from(this).inflate(R.layout.choujiang_result_dialog, null);

        tvResultTitle = (TextView) resultView.findViewById(R.id.tv_result_title);

        tvResultContent = (TextView) resultView.findViewById(R.id.tv_result_content);

        btnLater = (Button) resultView.findViewById(R.id.btn_later);

        btnAgain = (Button) resultView.findViewById(R.id.btn_again);

        // The title is "恭喜获得" followed by the landed sector's description.
        tvResultTitle.setText("恭喜获得"+ des);

        tvResultContent.setText(content);

        // The button text follows canDrawAgain, and onClick uses the same flag to choose its
        // action.
        if ( canDrawAgain )
        {
            btnAgain.setText(getResources().getString(R.string.choujiang_again));
        }
        else {
            btnAgain.setText(getResources().getString(R.string.to_pick));
        }

        btnLater.setOnClickListener(this);

        btnAgain.setOnClickListener(this);

        // The content uses wrap-content sizing, and the window is then widened to the full screen
        // width.
        resultDialog.setContentView(resultView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = resultDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        resultDialog.show();


    }

    /**
     *  DIP转换
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        // Scales by screen density and adds 0.5 before truncation, which rounds positive values.
        // For example, 10 dp at density 1.5 gives 15.5, which becomes 15, and 10.3 dp gives 15.95,
        // which also becomes 15.
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    @Override
    public void onBackPressed(){
        // Mirrors the back-arrow handling, so the system back key reports changes the same way.
        if (hasDrawn){
            setChangedResult();
        }
        super.onBackPressed();
    }


    /**
     * 有奖品发生改变（消耗或增加）就刷新
     */
    private void setChangedResult(){
        // The intent carries no extras, so only the RESULT_OK code tells the caller to refresh.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

}
