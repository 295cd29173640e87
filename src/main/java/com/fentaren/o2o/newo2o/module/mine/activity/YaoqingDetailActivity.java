/*
 * Shows the logged-in user's invited members as a paged pull-to-refresh list with the invite count
 * and total balance, and lets the user share an invite link or save a QR code image. actionStart
 * passes the share URL, member code and QR URL as extras, and initView reads them, builds the QR
 * bitmap, wires the listeners and loads page 1. loadData posts the current page, and its callback
 * either fills the list through setData, reports no more data, shows the no-network panel, or logs
 * the user out on session codes. The pull handlers set isRefreshing and pageNumber before loadData
 * reads them. Sharing needs a login, and on API 23+ the dialog opens only after every requested
 * permission is granted.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.InviteListAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.InviteSharePageResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.InvitedMember;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享详情
 */
public class YaoqingDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request code checked in onRequestPermissionsResult; only a result carrying this code can
     * open the share dialog.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 1;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backIcon;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.frag_ptrsv)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.ll_empty)
    private LinearLayout emptyLayout;
    @ViewInject(id = R.id.rl_no_net)
    private RelativeLayout noNetLayout;
    @ViewInject(id = R.id.btn_reload)
    private Button reloadButton;
    @ViewInject(id = R.id.tv_people)
    private TextView peopleText;
    @ViewInject(id = R.id.tv_card_balance)
    private TextView balanceText;
    @ViewInject(id = R.id.tv_share)
    private TextView shareText;
    @ViewInject(id = R.id.tv_share_2)
    private TextView shareText2;

    private InviteListAdapter memberAdapter;
    /**
     * Extra keys written by actionStart and read by initExtras; changing one string without the
     * other leaves the matching field null.
     */
    private static String shareUrlKey = "share_url";
    private static String shareUrlParamKey = "share_url_param";
    private static String qrcodeUrlKey = "qrcode_url";
    private String shareUrl;
    private String memberCode;
    private String qrcodeUrl;
    /**
     * Built once in initExtras; stays null when the QR URL or member code extra is missing, and
     * then createQrcodeView shows an error toast and sets no save handler.
     */
    private Bitmap qrcodeBitmap;
    /**
     * pageNumber counts from 1: pull-down resets it to 1, pull-up increments it before the
     * request, and a non-network failure on a later page decrements it again.
     */
    private int pageSize = 20;
    protected int pageNumber = 1;
    /**
     * Replaced by the server's list on a refresh and appended to on a load-more, so the adapter is
     * handed this reference again after each change.
     */
    private List<InvitedMember> memberList = new ArrayList<>();
    /**
     * 是否刷新中
     */
    private boolean isRefreshing = true;
    /**
     * Created on the first showShareDialog call and reused, so it keeps the shareWeb object and QR
     * view that existed when it was built.
     */
    ShareDialog shareDialog;
    /**
     * Share callbacks only log the result, an error message or a cancel; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            LogUtil.d("share sucess platplatform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            if (null != throwable) {
                Log.e("share error throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share cancel", "platform" + platform);
        }
    };
    /**
     * Rebuilt by initShareWeb on every share() call.
     */
    private UMWeb shareWeb;
    /**
     * Kept as a field so the save handler can capture this same inflated view as an image.
     */
    View qrcodeView;

    /**
     * The shareUrlParam argument becomes memberCode in initExtras.
     */
    public static void actionStart(Context context, String shareUrl, String shareUrlParam, String qrcodeUrl) {
        Intent intent = new Intent(context, YaoqingDetailActivity.class);
        intent.putExtra(shareUrlKey, shareUrl);
        intent.putExtra(shareUrlParamKey, shareUrlParam);
        intent.putExtra(qrcodeUrlKey, qrcodeUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_yaoqing_detail_layout;
    }

    @Override
    protected void initView() {
        titleText.setText("奖励详情");
        shareText.setVisibility(View.VISIBLE);
        // Extras must be read before the first loadData and before any share, since both use the
        // fields they set.
        initExtras();
        initListeners();

        // BOTH mode enables pull-down (refresh from page 1) and pull-up (next page); isRefreshing
        // starts true, so the first page replaces the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        memberAdapter = new InviteListAdapter(this, memberList);
        listView.setAdapter(memberAdapter);
        loadData();
    }

    private void initExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(shareUrlKey)) {
            shareUrl = bundle.getString(shareUrlKey);
        }
        if (bundle != null && bundle.containsKey(shareUrlParamKey)) {
            memberCode = bundle.getString(shareUrlParamKey);
        }
        if (bundle != null && bundle.containsKey(qrcodeUrlKey)) {
            qrcodeUrl = bundle.getString(qrcodeUrlKey);
        }
        // The QR content is the QR URL plus "?memberCode=" and the URL-encoded member code, drawn
        // at 400 by 400 pixels; it is skipped when either value is missing.
        if (qrcodeUrl != null && memberCode != null) {
            qrcodeBitmap = PhoneUtils2.generateBitmap(qrcodeUrl
                    + "?memberCode="
                    + PhoneUtils2.urlEncode(memberCode, "utf-8"), 400, 400, false);
        }
    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        shareText.setOnClickListener(this);
        shareText2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            // Falls through to tv_share_2, so both share views run share().
            case R.id.tv_share:

            case R.id.tv_share_2:

                share();
                break;
            case R.id.btn_reload:
                // Reload requests the same pageNumber again, because the no-network path leaves it
                // unchanged.
                listView.setVisibility(View.VISIBLE);
                ViewUtils.showView(noNetLayout, false);
                loadData();
                break;
            default:
                break;
        }
    }

    protected void setData(List<InvitedMember> dataSet) {
        // Example: after a pull-up for page 2 that returns 20 rows, a 20-row list grows to 40;
        // after a pull-down it holds only the new page.
        if (isRefreshing) {
            memberList = dataSet;
        } else {
            memberList.addAll(dataSet);
        }
        memberAdapter.setmList(memberList);
        // Stops the pull spinner once the new rows are handed to the adapter.
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        pageNumber = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with page 1 shown, pageNumber becomes 2, and the result is appended rather than
        // replacing the list.
        isRefreshing = false;
        pageNumber++;
        loadData();
    }

    private void loadData() {
        MyRequestModel params = new MyRequestModel();
        params.put("page", pageNumber);
        params.put("pageSize", pageSize);
        // Reads the user id from the stored session, so this request assumes a logged-in user.
        params.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/member/v1/invitedMemberInfo", params, new OkhttpUtil.ToastCallback() {
            @Override
            public void onFail(IOException e) {
                super.onFail(e);
                listView.onRefreshComplete();

                // Only the "no_network" message switches to the no-network panel, whose reload
                // repeats the failed page. Other failures restore the page for the next pull-up.
                if (e != null && "no_network".equals(e.getMessage())) {
                    showNoNetwork();
                } else if (!isRefreshing && pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.e("被邀请人信息 : " + result);
                // Stops the spinner before parsing, so it also stops when the body cannot be
                // parsed or carries an error code.
                listView.onRefreshComplete();
                InviteSharePageResponse data = JsonUtil.json2Object(result, InviteSharePageResponse.class);
                if (data != null) {
                    int code = data.getCode();
                    // 10000 is the success code; a missing data, list or dataResult object leaves
                    // the screen unchanged without a message.
                    if (code == 10000 && data.getData() != null && data.getData().getList() != null) {
                        if (data.getData().getList().getDataResult() != null) {
                            // Example: a request for page 3 answered with page 2 counts as past
                            // the end, so nothing is added and the counters stay as they were.
                            if (pageNumber > data.getData().getPage()) {
                                showNoMoreData();
                            } else {
                                peopleText.setText(data.getData().getInviteNum() + "");
                                balanceText.setText(data.getData().getAllShareBalance() + "");
                                setData(data.getData().getList().getDataResult());
                            }
                        }
                    } else if (code == 60005 || code == 60004) {
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(YaoqingDetailActivity.this, 0);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                        finish();
                    } else {
                        // Any other code shows the server's message.
                        ToastUtil.showToast(getApplicationContext(), data.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                // The progress dialog wraps every request, including pull-to-refresh and
                // load-more.
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * 显示无更多数据提示
     */
    private void showNoMoreData() {
        ToastUtil.showToast(this, "没有更多数据");
        listView.onRefreshComplete();
        // Only when page 1 is already past the server's page count does the empty layout replace
        // the list; on later pages the rows already loaded stay visible.
        if (pageNumber == 1) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示没网
     */
    private void showNoNetwork() {
        // Hides the empty layout as well, so only the no-network panel with its reload button is
        // visible.
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        ViewUtils.showView(noNetLayout, true);
    }

    /**
     * 分享
     */
    private void share() {
        // A user who is not logged in is sent to the login screen, and no link is built.
        if (UserSessionUtil.checkLoginState()) {
            // The member code is appended here without URL encoding, unlike the QR content built
            // in initExtras.
            initShareWeb(shareUrl + "?memberCode=" + memberCode);
            // From API 23 on, permissions are granted at runtime, so the dialog opens from
            // onRequestPermissionsResult; older versions show it at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //请求分享所需的权限，全部授予后再显示分享对话框
                String[] perssionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, perssionArray,
                        REQUEST_PERMISSIONS_CODE);
            } else {
                showShareDialog();
            }
        } else {
            LoginActivity.actionStart(this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // An empty result array or any denied permission shows nothing and gives no
                // message.
                if (grantResults.length > 0) {
                    boolean hasAllGranted = true;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            hasAllGranted = false;
                            break;
                        }
                    }
                    if (hasAllGranted) {
                        showShareDialog();
                    }
                }
                break;
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // The window settings below run once, together with construction.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, shareWeb, shareListener, createQrcodeView());
            Window window = shareDialog.getWindow();
            window.setWindowAnimations(R.style.dialog_anim);
            window.setGravity(Gravity.BOTTOM);
            // Zero decor padding plus MATCH_PARENT width lets the dialog span the full screen
            // width at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            shareDialog.onWindowAttributesChanged(lp);
            shareDialog.setCanceledOnTouchOutside(true);
        }
        shareDialog.show();
    }

    /**
     * 生成二维码
     */
    private View createQrcodeView() {
        // Inflated without a parent; the dialog receives it as its QR view.
        qrcodeView = getLayoutInflater().inflate(R.layout.my_qrcode, null);
        TextView nameText = (TextView) qrcodeView.findViewById(R.id.tv_name);
        nameText.setText(UserSessionUtil.getUserInfo().getNickName());
        ImageView qrcodeImg = (ImageView) qrcodeView.findViewById(R.id.iv_qrcode);
        final LinearLayout saveImageLayout = (LinearLayout) qrcodeView.findViewById(R.id.ll_save_img);
        if (qrcodeBitmap != null) {
            qrcodeImg.setImageBitmap(qrcodeBitmap);
            saveImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the save button so it is left out of the captured image, and shows it
                    // again once the save is done.
                    saveImageLayout.setVisibility(View.INVISIBLE);
                    //保存图片
                    // 生成一个文件名
                    final String imgName = System.currentTimeMillis() + ".jpg";
                    qrcodeView.setDrawingCacheEnabled(true);
                    qrcodeView.buildDrawingCache();
                    // Copies the cached bitmap so the copy outlives destroyDrawingCache below.
                    Bitmap bmp = Bitmap.createBitmap(qrcodeView.getDrawingCache(true));
                    // The file is named from the current time in milliseconds plus ".jpg", so each
                    // save gets a new name.
                    PhoneUtils2.saveImageToGallery(YaoqingDetailActivity.this, bmp, imgName);
                    ToastUtil.showToast(YaoqingDetailActivity.this, R.string.save_img_succ);
                    shareDialog.dismiss();
                    qrcodeView.destroyDrawingCache();
                    qrcodeView.setDrawingCacheEnabled(false);
                    saveImageLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // The view is still returned, but without a QR image or a save handler.
            ToastUtil.showToast(this, R.string.qrcode_gen_error);
        }
        return qrcodeView;
    }


    /**
     * Wraps the given link with a fixed title, description and the app icon as thumbnail; share()
     * calls it with the member code appended.
     */
    private void initShareWeb(String shareUrl) {
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle("欢迎您加入示例联盟");
        shareWeb.setDescription("全球零投入养老模式倡导者");
        shareWeb.setThumb(new UMImage(this, R.mipmap.icon));
    }
}
