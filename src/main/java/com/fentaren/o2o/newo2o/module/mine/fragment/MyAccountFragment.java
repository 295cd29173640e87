/*
 * Renders the account page: a profile header, order-count badges, asset balances, a coupon dot and
 * shortcut rows that open other screens, with a separate look for logged-out users. When the user
 * is logged in, onResume fires three POST requests: user info, account balances and member code. A
 * successful user-info reply also triggers the coupon request. The member-code reply fills
 * memberCode, rqCodeUrl, shareUrl and qrcodeBitmap, which the invite row and the share dialog read
 * later. Replies with code 60004 or 60005 log the user out and post a sticky LOGOUT event, which
 * handleEventBus turns back into the logged-out view.
 */
package com.fentaren.o2o.newo2o.module.mine.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseFragment;
import com.fentaren.o2o.newo2o.customview.RefreshScrollView;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.response.UserInfoResponseModel;
import com.fentaren.o2o.newo2o.module.home.activity.MessageActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.AccountManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.AddressManagerActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CollectActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CommentsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CouponActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.CustomeServiceActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.DouHandselActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.FootprintActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.GiftCartActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYHorderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.KYcardsActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.MyAccountActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.OrderCenterActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SettingActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.SigninActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TJcardActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.TuiHuoActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.YaoqingDetailActivity;
import com.fentaren.o2o.newo2o.module.mine.activity.ZhaoShangActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssets;
import com.fentaren.o2o.newo2o.module.mine.bean.AccountAssetsResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.Coupon;
import com.fentaren.o2o.newo2o.module.mine.bean.InviteInfoResponse;
import com.fentaren.o2o.newo2o.module.mine.bean.UserInfoModel;
import com.fentaren.o2o.newo2o.utils.JsonUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.SpUtil;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.ViewInject;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the scroll listener, so onScrollChanged fades the title bar, and the refresh
 * listener, so onRefresh re-requests user info.
 */
public class MyAccountFragment extends BaseFragment implements RefreshScrollView.OnScrollChangedListener, RefreshScrollView.OnRefreshListener {

    @ViewInject(id = R.id.title_bar)
    private LinearLayout titleBar;
    @ViewInject(id = R.id.img_setting)
    private TextView settingView;
    @ViewInject(id = R.id.img_message)
    private TextView messageView;

    @ViewInject(id = R.id.cl_avatar_container)
    private ConstraintLayout avatarContainer;
    @ViewInject(id = R.id.my_account_layout)
    private ConstraintLayout accountLayout;
    @ViewInject(id = R.id.profile_image)
    private CircleImageView avatarView;
    @ViewInject(id = R.id.tv_not_login)
    private TextView notLoginText;
    @ViewInject(id = R.id.user_info_layout)
    private ConstraintLayout userInfoLayout;
    @ViewInject(id = R.id.tv_user_id)
    private TextView userIdText;
    @ViewInject(id = R.id.tv_vip_discount)
    private TextView vipDiscountText;
    @ViewInject(id = R.id.tv_user_nick)
    private TextView nickText;
    @ViewInject(id = R.id.iv_vips)
    private ImageView vipIcon;
    @ViewInject(id = R.id.rl_share)
    private RelativeLayout shareLayout;

    @ViewInject(id = R.id.rl_address)
    private RelativeLayout addressLayout;
    @ViewInject(id = R.id.tv_auth)
    private TextView authText;

    @ViewInject(id = R.id.tv_order_all)
    private TextView orderAllText;
    @ViewInject(id = R.id.iv_wait_pay)
    private ImageView waitPayIcon;

    /**
     * The four order badges are built in code in initViews, not injected, and each attaches itself
     * to the icon given to setTargetView; they stay null until initViews runs, which is why later
     * code null-checks them.
     */
    private OrderBadgeView waitPayBadge;
    @ViewInject(id = R.id.iv_received)
    private ImageView receivedIcon;
    private OrderBadgeView receivedBadge;
    @ViewInject(id = R.id.iv_returned)
    private ImageView returnedIcon;
    private OrderBadgeView returnedBadge;
    @ViewInject(id = R.id.iv_evaluate)
    private ImageView evaluateIcon;
    private OrderBadgeView evaluateBadge;
    @ViewInject(id = R.id.ll_wait_pay)
    private LinearLayout waitPayLayout;
    @ViewInject(id = R.id.ll_comment)
    private LinearLayout commentLayout;
    @ViewInject(id = R.id.ll_received)
    private LinearLayout receivedLayout;
    @ViewInject(id = R.id.ll_returned)
    private LinearLayout returnedLayout;

    @ViewInject(id = R.id.ll_kyorder)
    private LinearLayout kyOrderLayout;

    @ViewInject(id = R.id.tv_ok_bean)
    private TextView okBeanText;
    @ViewInject(id = R.id.tv_old_score)
    private TextView oldScoreText;
    @ViewInject(id = R.id.tv_cost_score)
    private TextView scoreText;
    @ViewInject(id = R.id.tv_health_score)
    private TextView hscoreText;
    @ViewInject(id = R.id.tv_study_score)
    private TextView registerScoreText;
    @ViewInject(id = R.id.tv_my_asset_more)
    private TextView assetMoreText;

    @ViewInject(id = R.id.rl_signin)
    private RelativeLayout signinLayout;

    @ViewInject(id = R.id.rl_transfer)
    private RelativeLayout transferLayout;

    @ViewInject(id = R.id.rl_kycard)
    private RelativeLayout kycardLayout;

    @ViewInject(id = R.id.rl_tjcard)
    private RelativeLayout tjcardLayout;

    //礼品卡
    @ViewInject(id = R.id.rl_giftcart)
    private RelativeLayout giftCartLayout;

    @ViewInject(id = R.id.rl_coupon)
    private RelativeLayout couponLayout;
    @ViewInject(id = R.id.iv_coupon_tips)
    private ImageView couponTipsIcon;

    @ViewInject(id = R.id.rl_collect)
    private RelativeLayout collectLayout;

    @ViewInject(id = R.id.rl_footprint)
    private RelativeLayout footprintLayout;

    @ViewInject(id = R.id.rl_customer_service)
    private RelativeLayout customerServiceLayout;

    @ViewInject(id = R.id.rl_zhaoshang)
    private RelativeLayout zhaoshangLayout;

    @ViewInject(id = R.id.rl_yaoqing)
    private RelativeLayout yaoqingLayout;


    /**
     * Holds the copy read back from UserSessionUtil after a successful save, not the object parsed
     * from the response.
     */
    private UserInfoModel userInfo;

    /**
     * Static so the static showSharePop can reach it. Each share tap and each granted permission
     * result replaces it with a new dialog, so showSharePop always shows the most recently built
     * one.
     */
    private static ShareDialog sharePopup;
    /**
     * Rebuilt by setShareContent on every share tap; the permission callback reuses whatever the
     * last tap built.
     */
    private UMWeb shareContent;
    private String defaultShareUrl = "https://www.baidu.com/";

    /**
     * Created and styled in initViews; its text comes from App.pageIndex in showUserInfo and it is
     * reset by showLoggedOutState.
     */
    private BadgeView messageBadge;

    /**
     * Used for every balance field: two fixed decimals, for example 12.5 becomes "12.50" and 3
     * becomes "3.00".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Stays 0 until the first layout pass measures the content title; onScrollChanged reads it as
     * the fade distance.
     */
    private int contentTitleHeight;

    /**
     * memberCode and the three fields after it stay null until requestMemberCode succeeds; the
     * invite row and the share dialog read them as they are at tap time.
     */
    private String memberCode;
    private Bitmap qrcodeBitmap;

    private View qrcodeView;
    private String rqCodeUrl;
    private String shareUrl;
    /**
     * Shown and saved back to the session whenever the server returns an empty nickname.
     */
    private String defaultNickName = "示例会员";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_me;
    }

    @Override
    protected void initViews(View paramView) {
        // The message badge uses the stock BadgeView with its own background; its text is set
        // directly in showUserInfo rather than through setBadgeCount.
        messageBadge = new BadgeView(getActivity());
        messageBadge.setBackgroundResource(R.drawable.mine_top_msg_bg);
        messageBadge.setTextColor(getResources().getColor(R.color.main_colors));
        messageBadge.setTextSize(9);
        messageBadge.setTargetView(messageView);

        // Each OrderBadgeView applies its own size, colour and margin in its constructor, so only
        // the target icon is set here.
        waitPayBadge = new OrderBadgeView(getActivity());
        waitPayBadge.setTargetView(waitPayIcon);
        receivedBadge = new OrderBadgeView(getActivity());
        receivedBadge.setTargetView(receivedIcon);
        returnedBadge = new OrderBadgeView(getActivity());
        returnedBadge.setTargetView(returnedIcon);
        evaluateBadge = new OrderBadgeView(getActivity());
        evaluateBadge.setTargetView(evaluateIcon);

        // Registers the one-shot height reader before any scrolling can happen, so the fade has a
        // real distance once layout completes.
        observeTitleHeight(paramView);
        bindClickListeners();

        // Runs last so the badges created above already exist when the logged-out branch resets
        // them to zero.
        refreshLoginState();
    }

    private void refreshLoginState() {
        // Picks between fetching fresh user info and showing the logged-out header, based only on
        // the session's login flag.
        if (UserSessionUtil.checkLoginState()) {
            requestUserInfo();
        } else {
            showLoggedOutState();
        }
    }

    private void bindClickListeners() {
        // Almost every handler checks the login state at tap time and sends logged-out users to
        // gotoLogin; the customer-service and merchant rows further down open without that check.
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });
        signinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    SigninActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    DouHandselActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        orderAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    // Opens the order center with tab index 0; the pending-payment row passes 1
                    // and the received row passes 3.
                    OrderCenterActivity.actionStart(getActivity(), 0);
                } else {
                    gotoLogin();
                }
            }
        });
        returnedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    TuiHuoActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        kyOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    // Opens a separate order center, also with index 0.
                    KYHorderCenterActivity.actionStart(getActivity(), 0);
                } else {
                    gotoLogin();
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    AddressManagerActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    MyAccountActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        kycardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    KYcardsActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        tjcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    TJcardActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        giftCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    GiftCartActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    CouponActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    CollectActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        footprintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    FootprintActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        customerServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomeServiceActivity.actionStart(getActivity());
            }
        });
        zhaoshangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZhaoShangActivity.actionStart(getActivity());
            }
        });
        yaoqingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    // Passes the values fetched by requestMemberCode; before that request
                    // succeeds, all three arguments are null.
                    YaoqingDetailActivity.actionStart(getActivity(), shareUrl, memberCode, rqCodeUrl);
                } else {
                    gotoLogin();
                }
            }
        });
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    AccountManagerActivity.actionStart(getActivity());
                } else {
                    gotoLogin();
                }
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    // The share link comes from UrlConfig.getShareUrl(), and the dialog is built
                    // before the permission check so it exists when showSharePop runs.
                    setShareContent(defaultShareUrl);
                    sharePopup = new ShareDialog(getActivity(), shareContent, shareListener, createQrcodeView());
                    // On Android 6.0 and above the dialog is shown only from
                    // onRequestPermissionsResult after every permission is granted; on older
                    // versions it is shown at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        // The request goes through the host activity with code 123, the same code
                        // onRequestPermissionsResult matches on.
                        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
                    } else {
                        showSharePop();
                    }
                } else {
                    gotoLogin();
                }
            }
        });
        waitPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    OrderCenterActivity.actionStart(getActivity(), 1);
                } else {
                    gotoLogin();
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    startActivity(new Intent(getContext(), CommentsActivity.class));
                } else {
                    gotoLogin();
                }
            }
        });
        receivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserSessionUtil.checkLoginState()) {
                    OrderCenterActivity.actionStart(getActivity(), 3);
                } else {
                    gotoLogin();
                }
            }
        });
    }

    /**
     * Replaces shareContent with a web share whose link comes from UrlConfig, fixed title and
     * description texts, and the app icon as thumbnail.
     */
    private void setShareContent(String shareUrl) {
        shareContent = new UMWeb(UrlConfig.getShareUrl());
        shareContent.setTitle("欢迎您加入星光联盟");
        shareContent.setDescription("全球零投入养老模式倡导者");
        shareContent.setThumb(new UMImage(getActivity(), R.mipmap.icon));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for code 123 are handled; results for any other code fall through
        // untouched.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                // Ends true only if every entry is granted. For example, {GRANTED, DENIED} sets
                // true, then false and breaks, so no dialog is shown.
                boolean allGranted = false;
                for (int state : grantResults) {
                    if (state == PackageManager.PERMISSION_GRANTED) {
                        allGranted = true;
                    } else {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    // Rebuilds the dialog with a fresh QR-code view before showing it.
                    sharePopup = new ShareDialog(getActivity(), shareContent, shareListener, createQrcodeView());
                    showSharePop();
                }
            }
        }
    }

    private View createQrcodeView() {
        // Inflates a new view on every call. It copies the nickname text already on screen, so it
        // shows the real name only after showUserInfo has run.
        qrcodeView = getLayoutInflater().inflate(R.layout.my_qrcode, null);
        TextView nameView = (TextView) qrcodeView.findViewById(R.id.tv_name);
        nameView.setText(nickText.getText());
        ImageView qrcodeImgView = (ImageView) qrcodeView.findViewById(R.id.iv_qrcode);
        LinearLayout saveImgLayout = (LinearLayout) qrcodeView.findViewById(R.id.ll_save_img);
        // Without a bitmap, which happens before requestMemberCode succeeds, the view is returned
        // with no image and no save handler, and a toast reports the failure.
        if (qrcodeBitmap != null) {
            qrcodeImgView.setImageBitmap(qrcodeBitmap);
            saveImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the save button first so it is not part of the captured image, then
                    // shows it again at the end.
                    saveImgLayout.setVisibility(View.INVISIBLE);
                    // Uses the current time in milliseconds as the file name, so repeated saves do
                    // not reuse a name.
                    String systime = System.currentTimeMillis() + ".jpg";
                    qrcodeView.setDrawingCacheEnabled(true);
                    qrcodeView.buildDrawingCache();
                    // Copies the drawing cache into a new bitmap, because the cache itself is
                    // released a few lines later.
                    Bitmap bitmap = Bitmap.createBitmap(qrcodeView.getDrawingCache(true));
                    PhoneUtils2.saveImageToGallery(getActivity(), bitmap, systime);
                    ToastUtil.showToast(getActivity(), R.string.save_img_succ);
                    // Closes the dialog right after saving; the shared static sharePopup is the
                    // dialog holding this view.
                    sharePopup.dismiss();
                    qrcodeView.destroyDrawingCache();
                    qrcodeView.setDrawingCacheEnabled(false);
                    saveImgLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            ToastUtil.showToast(getActivity(), R.string.qrcode_gen_error);
        }
        return qrcodeView;
    }

    /**
     * Fetches the invite data for the current user and turns it into a QR-code bitmap for the
     * share dialog and the invite screen.
     */
    private void requestMemberCode() {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberCode", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String str) {
                LogUtils.e("获取邀请码 : " + str);
                InviteInfoResponse response = JsonUtil.json2Object(str, InviteInfoResponse.class);
                // An unparseable reply is ignored silently, leaving the earlier invite fields in
                // place.
                if (response != null) {
                    int code = response.getCode();
                    // Code 10000 is the success code checked by every request in this class.
                    if (code == 10000) {
                        memberCode = response.getData().getMemberCode();
                        rqCodeUrl = response.getData().getRqCodeUrl();
                        shareUrl = response.getData().getShareUrl();
                        // Encodes rqCodeUrl plus the URL-encoded member code into a 400×400
                        // bitmap. For example, code AB12 gives rqCodeUrl?memberCode=AB12.
                        qrcodeBitmap = PhoneUtils2.generateBitmap(rqCodeUrl + "?memberCode=" + PhoneUtils2.urlEncode(memberCode, "utf-8"), 400, 400, false);
                    } else if (code == 60005 || code == 60004) {
                        UserSessionUtil.loginOut();
                        App.getApplication().exitApp(true);
                        LoginActivity.actionStart(getActivity(), 0);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                    } else {
                        // Any other code shows the server's message as a toast.
                        ToastUtil.showToast(getActivity(), response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Requires sharePopup to be set already. It styles the dialog's window as a full-width sheet
     * at the bottom that closes on an outside touch, then shows it.
     */
    public static void showSharePop() {
        Window window = sharePopup.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor view's padding lets MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Re-applies the edited attributes so the new width and height take effect.
        sharePopup.onWindowAttributesChanged(lp);
        sharePopup.setCanceledOnTouchOutside(true);
        sharePopup.show();
    }

    /**
     * Reads the content title's height once, after it has been measured, because getHeight returns
     * 0 before layout.
     */
    private void observeTitleHeight(View paramView) {
        final View title = paramView.findViewById(R.id.rl_me_content_title);
        final ViewTreeObserver observer = title.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself on the first callback so later layout passes do not overwrite the
                // value.
                title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentTitleHeight = title.getHeight();
            }
        });
    }

    private void openSettings() {
        SettingActivity.actionStart(getActivity());
    }

    /**
     * Resets the header and counters for a logged-out user. It runs from initViews and from the
     * LOGOUT event, hence the null checks on the views.
     */
    private void showLoggedOutState() {
        if (notLoginText != null) {
            notLoginText.setVisibility(View.VISIBLE);
            // Makes the not-logged-in text itself act as a login button.
            notLoginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoLogin();
                }
            });
        }
        if (userInfoLayout != null) {
            userInfoLayout.setVisibility(View.GONE);
        }
        if (messageBadge != null) {
            messageBadge.setBadgeCount(0);
        }
        if (waitPayBadge != null) {
            waitPayBadge.setBadgeCount(0);
        }
        if (receivedBadge != null) {
            receivedBadge.setBadgeCount(0);
        }
        if (returnedBadge != null) {
            returnedBadge.setBadgeCount(0);
        }
        if (evaluateBadge != null) {
            evaluateBadge.setBadgeCount(0);
        }
        // Replaces any loaded avatar with the default image.
        Glide.with(getActivity()).load(R.mipmap.user_avatar).into(avatarView);
        // Balances are set to "0" without decimals, unlike the "0.00" format used for fetched
        // values.
        okBeanText.setText("0");
        oldScoreText.setText("0");
        scoreText.setText("0");
        hscoreText.setText("0");
        registerScoreText.setText("0");
    }

    /**
     * Opens the login screen through the activity with request code 12, so the result goes to the
     * activity, not to this fragment.
     */
    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, 12);
    }

    /**
     * Share callbacks only log the platform on success and the error message on failure; start and
     * cancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            LogUtil.d("platplatform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            if (t != null) {
                LogUtil.d("throwthrow:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Fills the header and badges from the session's user info. The VIP discount comes from the
     * session's auth object, not from the model passed in.
     */
    private void showUserInfo(UserInfoModel userInfoModel) {

        // The discount line is hidden when auth is missing or the discount is 0; otherwise the
        // value is multiplied by ten and placed between the two fixed text pieces.
        if (UserSessionUtil.getAuth() != null && UserSessionUtil.getAuth().getVipDiscount() != 0) {
            vipDiscountText.setVisibility(View.VISIBLE);
            vipDiscountText.setText("专区" + UserSessionUtil.getAuth().getVipDiscount() * 10 + "折");

        } else {
            vipDiscountText.setVisibility(View.GONE);
        }

        if (userInfoModel != null) {

            // Stays -1 when sex is empty or not a number, for example "x", which selects the
            // neutral avatar below.
            int sex = -1;
            if (!TextUtils.isEmpty(userInfoModel.getSex())) {
                String sexStr = userInfoModel.getSex();
                try {
                    sex = Integer.parseInt(sexStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(userInfoModel.getHeaderImgUrl())) {
                // The default avatar depends on sex: -1 gives the neutral image, 0 the woman
                // image, and any other parsed number, such as 1, the remaining image.
                int sexRes = sex < 0 ? R.mipmap.user_avatar :
                        sex == 0 ? R.mipmap.user_avatar_woman : R.mipmap.user_avatar_mam;
                Glide.with(getActivity()).load(sexRes).into(avatarView);
            } else {
                Glide.with(getActivity()).load(userInfoModel.getHeaderImgUrl()).into(avatarView);
            }
            // Stores the push flag from the profile under "jPush_flag" on every refresh.
            SpUtil.saveInfo("jPush_flag", userInfoModel.isPush());
            notLoginText.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);
            String nickName = userInfoModel.getNickName();
            // An empty nickname is replaced with the default and written back to the session, so
            // later reads return the default too.
            if (TextUtils.isEmpty(nickName)) {
                userInfoModel.setNickName(defaultNickName);
                nickName = defaultNickName;
                UserSessionUtil.saveUserInfo(userInfoModel);
            }
            nickText.setText(nickName);
            // Without a mobile number the account is shown through dealWithEmail; otherwise the
            // mobile goes through dealWithPhone.
            if (TextUtils.isEmpty(userInfoModel.getMobile())) {
                userIdText.setText(PhoneUtils.dealWithEmail(userInfoModel.getAccount()));
            } else {
                userIdText.setText(PhoneUtils.dealWithPhone(userInfoModel.getMobile()));
            }
            // Status "1" to "5" each select a label; null or any other value leaves authText as it
            // was.
            String auditStatus = userInfoModel.getRealNameAuditStatus();
            if (auditStatus != null) {
                if (auditStatus.equals("1")) {
                    authText.setText(R.string.real_name_auth_no);
                } else if (auditStatus.equals("2")) {
                    authText.setText(R.string.real_name_auth_succ);
                } else if (auditStatus.equals("3")) {
                    authText.setText(R.string.real_name_auth_ing);
                } else if (auditStatus.equals("4")) {
                    authText.setText(R.string.real_name_auth_fail);
                } else if (auditStatus.equals("5")) {
                    authText.setText(R.string.real_name_auth_cancel);
                }
            }

            if (messageBadge != null) {
                // Shows App.pageIndex as the message count below 100; for example, 120 shows
                // "···".
                messageBadge.setText(App.pageIndex < 100 ? App.pageIndex + "" : "···");
            }
            // Order counts go through OrderBadgeView.setBadgeCount, which sizes each badge from
            // the count.
            if (waitPayBadge != null) {
                waitPayBadge.setBadgeCount(userInfoModel.getWaitPay());
            }
            if (receivedBadge != null) {
                receivedBadge.setBadgeCount(userInfoModel.getWaitReceive());
            }
            if (returnedBadge != null) {
                returnedBadge.setBadgeCount(userInfoModel.getSaleOrder());
            }
            if (evaluateBadge != null) {
                evaluateBadge.setBadgeCount(userInfoModel.getWaitEvaluate());
            }
        }
    }

    /**
     * Refreshes user info, balances and member code each time the page returns to the foreground,
     * but only while logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserSessionUtil.checkLoginState()) {
            requestUserInfo();
            requestAccountInfo();
            requestMemberCode();
        }
    }

    /**
     * Fetches the profile, saves it in the session and displays the saved copy, then chains the
     * coupon request.
     */
    private void requestUserInfo() {
        MyRequestModel myRequestModel = new MyRequestModel();
        // Sends an empty uid when there is no auth object, leaving the server to reject the call.
        myRequestModel.put("uid", UserSessionUtil.getAuth() == null ? "" : UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v2/memberInfo", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("个人信息: " + str);
                UserInfoResponseModel userInfoResponseModel = JsonUtil.json2Object(str, UserInfoResponseModel.class);
                if (userInfoResponseModel != null) {
                    int code = userInfoResponseModel.getCode();
                    if (code == 10000) {
                        // The UI updates only if the data is present and the save succeeds;
                        // otherwise a toast reports the save failure.
                        if (userInfoResponseModel.getData() != null && UserSessionUtil.saveUserInfo(userInfoResponseModel.getData())) {
                            userInfo = UserSessionUtil.getUserInfo();
                            showUserInfo(userInfo);
                            // Coupon tips are requested only after a successful profile load, so a
                            // failed profile leaves the coupon dot unchanged.
                            requestCouponTips();
                        } else {
                            ToastUtil.showToast(getActivity(), "个人信息保存失败");
                        }
                    } else if (code == 60005 || code == 60004) {
                        UserSessionUtil.loginOut();
                        LoginActivity.actionStart(getActivity(), 1);
                        EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                    } else {
                        ToastUtil.showToast(getContext(), userInfoResponseModel.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Fades the title bar from transparent to opaque white over the first contentTitleHeight
     * pixels of scroll.
     */
    @Override
    public void onScrollChanged(int paramInt1, int scrollY, int paramInt3, int paramInt4) {
        if (scrollY <= 0) {
            titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (scrollY > 0 && scrollY <= contentTitleHeight) {
            float soleAlpha = (float) scrollY / contentTitleHeight;
            float valueAlpha = soleAlpha * 255;
            titleBar.setBackgroundColor(Color.argb((int) valueAlpha, 255, 255, 255));
        } else {
            // Past the title height, or before it is measured, the bar is fully opaque.
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
        }
    }

    /**
     * Reacts to app-wide events. SOUHUO and LOCATION_SUCCESS reload user info, LOGOUT resets the
     * header, and other tags are ignored.
     */
    @Override
    public void handleEventBus(EventMessage paramEventMessage) {
        super.handleEventBus(paramEventMessage);
        switch (EnumEventTag.valueOf(paramEventMessage.getTagInt())) {
            case SOUHUO:
            case LOCATION_SUCCESS:
                requestUserInfo();
                break;
            case LOGOUT:
                showLoggedOutState();
        }
    }

    /**
     * A pull-to-refresh reloads only user info, which in turn reloads the coupon dot; balances and
     * the member code wait for the next onResume.
     */
    @Override
    public void onRefresh() {
        requestUserInfo();
    }

    /**
     * Asks for the user's coupons with useType 0 and uses only whether the list is non-empty to
     * show or hide the coupon dot.
     */
    private void requestCouponTips() {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("userId", UserSessionUtil.getAuth() == null ? "" : UserSessionUtil.getAuth().getUserId());
        myRequestModel.put("useType", 0);
        OkhttpUtil.post("/marketing/appApi/v1/myCoupon/list", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtils.e("有可用的优惠券 : " + str);
                // Parses the reply with fastjson directly instead of a response bean; a null
                // result ends the callback.
                JSONObject object = JSON.parseObject(str);
                if (object == null) return;
                int code = object.getIntValue("code");
                if (code == 10000) {
                    JSONObject data = object.getJSONObject("data");
                    // Missing data leaves the dot unchanged. An empty or missing couponList hides
                    // it, and any coupon shows it.
                    if (data != null) {
                        List<Coupon> coupons = JSON.parseArray(data.getString("couponList"), Coupon.class);
                        if (coupons != null && coupons.size() > 0) {
                            couponTipsIcon.setVisibility(View.VISIBLE);
                        } else {
                            couponTipsIcon.setVisibility(View.GONE);
                        }
                    }
                } else if (code == 60005 || code == 60004) {
                    UserSessionUtil.loginOut();
                    LoginActivity.actionStart(getActivity(), 1);
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.LOGOUT.ordinal(), null));
                } else {
                    ToastUtil.showToast(getContext(), object.getString("msg"));
                }
            }
        });
    }

    /**
     * Fetches the five balances and writes them into the asset row, formatted with moneyFormat.
     */
    private void requestAccountInfo() {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("uid", UserSessionUtil.getAuth().getUserId());
        OkhttpUtil.post("/userCenter/member/v1/getMemberAccountInfo", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("加载中...");
            }

            @Override
            public void onFinish() {
                ProgressDialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(String str) {
                LogUtils.e("个人账户金额:" + str);
                AccountAssetsResponse accountResponse = JsonUtil.json2Object(str, AccountAssetsResponse.class);
                if (accountResponse != null) {
                    if (accountResponse.getCode() == 10000) {
                        AccountAssets accountAssets = accountResponse.getData();
                        // Re-checks login because the reply can arrive after a logout, which would
                        // otherwise overwrite the zeroed fields.
                        if (accountAssets != null && UserSessionUtil.checkLoginState()) {
                            // A failure while formatting is printed; fields set before the failing
                            // one keep their new values, and the rest keep their old ones.
                            try {
                                okBeanText.setText(moneyFormat.format(accountAssets.getOkBean()));
                                scoreText.setText(moneyFormat.format(accountAssets.getScore()));
                                oldScoreText.setText(moneyFormat.format(accountAssets.getRetirementScore()));
                                hscoreText.setText(moneyFormat.format(accountAssets.getHscore()));
                                registerScoreText.setText(moneyFormat.format(accountAssets.getRegisterScore()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Unlike the other requests, codes 60004 and 60005 are not treated as a
                        // logout here; every non-success code just shows the message.
                        ToastUtil.showToast(getContext(), accountResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Styles the order badges and sizes each one from its count; every constructor runs the same
     * initStyle.
     */
    private class OrderBadgeView extends BadgeView {

        public OrderBadgeView(Context context) {
            super(context);
            initStyle();
        }

        public OrderBadgeView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initStyle();
        }

        public OrderBadgeView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initStyle();
        }

        /**
         * Sets a small text size, the main colour, no padding and a margin of x2 from the top and
         * right of the target.
         */
        void initStyle() {
            setTextSize(9);
            setTextColor(getResources().getColor(R.color.main_colors));
            setPadding(0, 0, 0, 0);
            setIncludeFontPadding(false);
            setBadgeMargin(0, (int) getResources().getDimension(R.dimen.x2), (int) getResources().getDimension(R.dimen.x2), 0);
        }

        /**
         * Replaces the parent's count handling: the count picks the shape and width, and only then
         * is the text set.
         */
        @Override
        public void setBadgeCount(int count) {
            // Counts below 10 get a square x26 circle; 10 and above get a wider x36 background of
            // the same height.
            if (count < 10) {
                setWidth((int) getResources().getDimension(R.dimen.x26));
                setHeight((int) getResources().getDimension(R.dimen.x26));
                setBackgroundResource(R.drawable.circle_red_line);
            } else {
                setWidth((int) getResources().getDimension(R.dimen.x36));
                setHeight((int) getResources().getDimension(R.dimen.x26));
                setBackgroundResource(R.drawable.mine_order_msg_bg);
            }
            // Counts of 99 or more show "···"; for example, 150 displays "···" in the wide
            // background.
            setText(count < 99 ? String.valueOf(count) : "···");
        }
    }
}
