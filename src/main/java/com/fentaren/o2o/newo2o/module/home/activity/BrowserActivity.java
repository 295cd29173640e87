package com.fentaren.o2o.newo2o.module.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanwe.library.utils.LogUtil;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.module.home.bean.ArticleListBean;
import com.fentaren.o2o.newo2o.module.home.bean.FastNewsDetail;
import com.fentaren.o2o.newo2o.module.home.bean.MessageBean;
import com.fentaren.o2o.newo2o.module.home.view.WuFuWebView;
import com.fentaren.o2o.newo2o.module.mine.activity.BaseMineActivity;
import com.fentaren.o2o.newo2o.module.mine.bean.InviteInfoResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.TokenUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.UserSessionUtil;
import com.fentaren.o2o.newo2o.utils.Base642;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;


/**
 * Serves as the TextWatcher for the invite-code input and as the click listener for the back
 * button and for both dialogs' controls. onClick dispatches on the view id, so any view registered
 * with this listener needs a matching case there.
 */
public class BrowserActivity extends BaseMineActivity implements TextWatcher, View.OnClickListener {

    //消息
    private static final int DATA_TYPE_MESSAGE = 1;
    //专区
    private static final int DATA_TYPE_AREA = 3;
    /**
     * Same value as MODE_CAMERA_VIDEO, so openPictureSelector treats the video option as recording
     * with the camera.
     */
    private static final int MODE_VIDEO = 1;
    /**
     * Column count that openPictureSelector passes to imageSpanCount for the selector's grid.
     */
    private static final int SPAN_COUNT = 4;

    /**
     * Address that initWebView loads. initData sets it according to dataType; when no branch
     * assigns it, it stays the empty string.
     */
    private String url = "";

    //公共标题
    @ViewInject(id = R.id.title_bar)
    private RelativeLayout titleBar;
    /**
     * Bound through the ViewInject annotation. initData uses titleText and titleBar before
     * findViews runs, so these fields must already be bound when initData is called.
     */
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    /**
     * onPageFinished shows this layout when pageError is set, and onPageStarted hides it again at
     * the start of every page.
     */
    @ViewInject(id = R.id.rl_data_error)
    private RelativeLayout errorLayout;

    //加载数据
    private FrameLayout container;
    /**
     * Null until initWebView runs, which is why onDestroy checks it before tearing the view down.
     */
    private WuFuWebView webView;

    //加载数据相关
    private ArticleListBean articleBean;//条目实体,用于向服务器请求
    private FastNewsDetail newsDetail;
    private String cachedData;

    //选图回调 (openFileChooser)
    private ValueCallback<Uri> fileCallback;
    //选图回调 (onShowFileChooser)
    private ValueCallback<Uri[]> fileCallbackArray;
    //选图模式
    private static final int MODE_CAMERA_VIDEO = 1;
    private static final int MODE_CAMERA_IMAGE = 2;
    private static final int MODE_GALLERY_IMAGE = 3;
    private LayoutInflater inflater;//用于创建选图对话框
    /**
     * Built on first use by showFileChooser and reused for later uploads.
     */
    private Dialog chooserDialog;
    //已选媒体
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    //裁切比例
    private int aspectRatioX = 1;
    /**
     * Passed to withAspectRatio together with aspectRatioX; 1 by 1 gives a square frame, although
     * enableCrop(false) turns cropping off in the selector.
     */
    private int aspectRatioY = 1;
    //邀请码绑定对话框
    private Dialog bindDialog;
    private RelativeLayout bindLayout;
    /**
     * Null until showBindInviteDialog runs. The handlers that touch it and clearButton are reached
     * only through controls of that dialog.
     */
    private EditText codeInput;
    private ImageButton clearButton;

    // 加载出错
    private boolean pageError;

    /**
     * Branches on the "dataType" extra. Type 1 maps a MessageBean into an ArticleListBean, type 2
     * takes an ArticleListBean directly, type 3 loads the special-area page and restyles the title
     * bar, and types 4 and 5 load a passed url, with type 5 also checking the invite code. After
     * the views are found, a non-null articleBean leads to a server fetch; otherwise the web view
     * is built at once.
     */
    @Override
    protected void initData() {
        //获取数据
        Intent intent = getIntent();
        if (intent != null) {
            int dataType = intent.getIntExtra("dataType", 0);
            if (dataType == DATA_TYPE_MESSAGE) {
                MessageBean data = intent.getParcelableExtra("data");
                articleBean = new ArticleListBean();
                articleBean.setCateTitle(data.getTitle());
                articleBean.setTitle(data.getContent());
                articleBean.setCreateTime(data.getCreateTime());
            } else if (dataType == 2) {
                articleBean = intent.getParcelableExtra("data");
                url = UrlConfig.h5BaseUrl;
            } else if (dataType == DATA_TYPE_AREA) {//专区
                url = UrlConfig.h5BaseUrl + "html/good-special-area.html";
                titleText.setText(intent.getStringExtra("title"));
                titleText.setTextColor(Color.parseColor("#ffffff"));
                titleBar.setBackgroundResource(R.mipmap.nav_pic);
            } else if (dataType == 4) {
                loadUrlFromIntent(intent);
            } else if (dataType == 5) {// 检查是否需要绑定邀请码
                loadUrlFromIntent(intent);
                showInviteDialog();
            }
        }
        // The container must be found before initWebView runs, either directly or from the fetch
        // callback, because the web view is added into it.
        findViews();
        bindListeners();
        if (articleBean != null) {
            titleText.setText(articleBean.getCateTitle());
            // The web view is created only in this request's success callback, so a failed or
            // rejected request leaves the container empty.
            commitDataToServer();
        } else {
            initWebView();
        }
    }

    /**
     * Reads the "url" extra. The extra must be present, because startsWith is called on it
     * directly.
     */
    private void loadUrlFromIntent(Intent intent) {
        url = intent.getStringExtra("url");

        // Only addresses on the H5 site that contain "page" get extra parameters. These are
        // appended with '&', which assumes a query string is already there: a URL ending in
        // "?id=3" becomes "?id=3&token=T&user_id=42".
        if (url.startsWith(UrlConfig.h5BaseUrl) & url.indexOf("page") != -1) {// 判断h5站点
            if (UserSessionUtil.checkLoginState()) {
                url += "&token=" + TokenUtil.token() + "&user_id=" + UserSessionUtil.getAuth().getUserId();
                // The user id is parsed to an int for the cookie, so a non-numeric id would throw
                // NumberFormatException here.
                setCookie(url, Integer.parseInt(UserSessionUtil.getAuth().getUserId()), TokenUtil.token());// 设置cookie
            } else {
                // Logged-out users still get the token parameter, with "#" in place of the user
                // id.
                url += "&token=" + TokenUtil.token() + "&user_id=#";
            }
        }
        // Clearing the title lets onReceivedTitle fill in the page's own title, because that
        // callback writes only into an empty title.
        titleText.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser_layout;
    }

    private void initWebView() {
        //创建
        webView = new WuFuWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        //添加
        if (webView.getParent() == null) {
            // Runs once, because the view has just been created and has no parent yet. The bridge
            // keeps the JSON of newsDetail as it is at this moment.
            String json = new Gson().toJson(newsDetail);
            // Makes the bridge object reachable from page JavaScript under the name "android".
            webView.addJavascriptInterface(new JavascriptDataBridge(json), "android");
            // Removing the old views first keeps only one web view in the container if this method
            // runs again.
            container.removeAllViews();
            container.addView(webView);
        }

        //webViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("webview/url:" + url);
                //处理打电话url
                if (url.trim().startsWith("tel")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                }
                // 消息详情 点击 wufu://webview/detail 时发送消息内容
                if (url.startsWith("wufu://webview/detail")) {
                    String s = new Gson().toJson(newsDetail);
                    // Sends the detail to the page by calling its show function with the JSON
                    // encoded by Base642. The encoding keeps quotes inside the JSON from breaking
                    // the single-quoted JavaScript string.
                    webView.loadUrl("javascript: show('" + Base642.encode(s.getBytes()) + "')");
                    return true;
                }
                //消息中的商品展示
                if (url.startsWith("wufu://webview/goods-detail")) {
                    String pid = PhoneUtils.getValueByName(url, "pid");
                    // The pid is read from the link's query. Integer.parseInt throws if pid is
                    // missing or not a number.
                    ProductDetailsActivity.actionStart(BrowserActivity.this, Integer.parseInt(pid));
                    return true;
                }
                //领取优惠券
                if (url.startsWith("wufu://webview/getCoupon")) {
                    String couponId = PhoneUtils.getValueByName(url, "couponId");
                    if (UserSessionUtil.checkLoginState()) {
                        receiveCoupon(couponId);
                    } else {
                        // Logged-out users are sent to login instead, and the coupon is not
                        // claimed afterwards by this code.
                        LoginActivity.actionStart(BrowserActivity.this, 1);
                    }
                    return true;
                }

                // Any other URL falls through to the default WebViewClient, which returns false
                // and lets the WebView load it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // The older callback signature, which reports failures of the main page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageError = true;
            }

            // The request-based callback, which also fires for failed subresources such as images,
            // so such a failure also marks the page as failed.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                pageError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout appears only when loading finishes. An error flagged at any
                // point during the load, including by the title check, therefore shows it.
                if (pageError) ViewUtils.showView(errorLayout, true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at every page start, so a successful reload hides an earlier error.
                pageError = false;
                ViewUtils.showView(errorLayout, false);
            }
        });
        //webChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            // The openFileChooser overloads are not overrides. Older Android versions call them by
            // name, and each one keeps the single-Uri callback for onActivityResult or
            // cancelFileChooser to answer.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                if (fileCallback != null) fileCallback = null;
                fileCallback = uploadFile;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                if (fileCallback != null) fileCallback = null;
                fileCallback = uploadFile;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                if (fileCallback != null) fileCallback = null;
                fileCallback = uploadFile;
                showFileChooser();
            }

            // Returning true takes ownership of the callback, which must then receive exactly one
            // onReceiveValue call. That call is made in onActivityResult or cancelFileChooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileCallbackArray != null) fileCallbackArray = null;
                fileCallbackArray = filePathCallback;
                showFileChooser();
                return true;
            }

            // Uses the page's title only when the title bar is empty. A title that contains
            // "error" in any letter case sets pageError, and the error layout then appears if
            // onPageFinished comes afterwards.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleText.getText() == null || titleText.getText().equals("")) {
                    titleText.setText(title);
                }

                if (TextUtils.isEmpty(title)) {
                } else if (title.toLowerCase().contains("error")) {
                    pageError = true;
                }
            }
        });
        //txt文件使用gbk编码
        if (url.endsWith("txt")) {
            webView.getSettings().setDefaultTextEncodingName("gbk");
        }
        webView.loadUrl(url);
    }

    private void showFileChooser() {
        // Clears the earlier selection so the picker starts empty. This also lets the dialog's
        // cancel listener treat the pending callback as unanswered.
        if (selectedMedia != null && selectedMedia.size() > 0) {
            selectedMedia.clear();
        }
        if (chooserDialog == null) {
            chooserDialog = createChooserDialog(this);
        }
        chooserDialog.show();
    }

    /**
     * Request code 188 matches forResult(188) in openPictureSelector. A cancelled result for any
     * request code releases the pending upload callback with null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case 188:
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is read, because maxSelectNum(1) allows a single
                    // selection.
                    LocalMedia media = selectedMedia.get(0);
                    String finalPath;
                    // Picks the path to upload. A cropped but uncompressed file uses the cut path,
                    // any compressed file uses the compress path, and anything else uses the
                    // original path.
                    if (media.isCut() && !media.isCompressed()) {//裁剪过
                        finalPath = media.getCutPath();
                    } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {//压缩过
                        finalPath = media.getCompressPath();
                    } else {
                        finalPath = media.getPath();
                    }
                    // The array callback is answered in preference to the single one. Each field
                    // is cleared after use so it never receives a second value.
                    if (fileCallbackArray != null) {
                        fileCallbackArray.onReceiveValue(new Uri[]{Uri.fromFile(new File(finalPath))});
                        fileCallbackArray = null;

                    } else if (fileCallback != null) {
                        fileCallback.onReceiveValue(Uri.fromFile(new File(finalPath)));
                        fileCallback = null;
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            cancelFileChooser();
        }
    }

    /**
     * 取消选择
     */
    private void cancelFileChooser() {
        if (fileCallbackArray != null) {
            fileCallbackArray.onReceiveValue(null);
            fileCallbackArray = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    /**
     * 创建选图对话框
     */
    private Dialog createChooserDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_anim_from_bottom);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View view = inflater.inflate(R.layout.dialog_img_select, null);
        dialog.setContentView(view);

        TextView tv_video = (TextView) view.findViewById(R.id.tv_img_select_video);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_img_select_camera);
        TextView tv_local = (TextView) view.findViewById(R.id.tv_img_select_picture);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_img_select_cancel);
        View view_seperator_1 = (View) view.findViewById(R.id.view_seperator_1);

        //视频选择目前不可见,只支持拍照和本地选择
        tv_video.setVisibility(View.GONE);
        view_seperator_1.setVisibility(View.GONE);

        tv_video.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        //设置对话框的布局
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wmLp = window.getAttributes();
        wmLp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmLp);
        window.setGravity(Gravity.BOTTOM);
        //设置取消监听
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fileCallbackArray != null || fileCallback != null) {
                    if (selectedMedia == null || selectedMedia.size() == 0) {
                        cancelFileChooser();
                    }
                }
            }
        });
        return dialog;
    }

    /**
     * Posts the user id, coupon id and login account. Code 10000 shows the success string, codes
     * 60005 and 60004 open login, and any other code shows the server's "msg".
     */
    private void receiveCoupon(String couponId) {
        MyRequestModel requestModel = new MyRequestModel();
        requestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        requestModel.put("couponId", couponId);
        requestModel.put("userAccount", UserSessionUtil.getAuth().getLoginAccount());

        OkhttpUtil.post("/marketing/appApi/v1/coupon/get", requestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String str) {
                LogUtil.e(str);
                JSONObject json = JSON.parseObject(str);
                int code = json.getIntValue("code");
                if (code == 10000) {
                    ToastUtil.showToast(BrowserActivity.this, getString(R.string.coupon_receive_succeed));
                } else if (code == 60005 || code == 60004) {
                    LoginActivity.actionStart(BrowserActivity.this, 1);
                } else {
                    String msg = json.getString("msg");
                    ToastUtil.showToast(BrowserActivity.this, msg);
                }
            }
        });

    }

    /**
     * Sends a GET request with the article id to the article-detail path on the host address. On
     * code 10000, "data" is parsed into newsDetail and the web view is built; a missing code
     * defaults to 1 and shows "msg". A JSON parse error is only printed, so no web view appears.
     */
    @Override
    public void commitDataToServer() {

        Map<String, Object> params = new HashMap<>();
        params.put("id", articleBean.getId());

        OkhttpUtil.OkhttpCallback callback = new OkhttpUtil.OkhttpCallback() {
            private org.json.JSONObject json;

            @Override
            public void onSuccess(String s) {
                try {
                    json = new org.json.JSONObject(s);
                    int code = json.optInt("code", 1);
                    if (code == 10000) {
                        Gson gson = new Gson();
                        newsDetail = gson.fromJson(json.optString("data"), FastNewsDetail.class);//实体
                        initWebView();
                    } else {
                        ToastUtil.showToast(BrowserActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        OkhttpUtil.get(UrlConfig.getHostURL(), "/userCenter/member/v1/articlesDetial", params, callback);

    }

    /**
     * Only the container is looked up here. The other views come from ViewInject fields or from
     * their dialogs.
     */
    private void findViews() {
        container = (FrameLayout) findViewById(R.id.fl_container);
    }

    /**
     * Dialog controls get this listener when their dialog is built, not here.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    public class JavascriptDataBridge {
        private String data;

        public JavascriptDataBridge(String data) {
            this.data = data;
        }

        @JavascriptInterface
        public void getDetailData() {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_img_select_video:
                // showFileChooser empties selectedMedia before the dialog appears, so in that flow
                // this check and the camera check both fall through to opening the selector.
                if (selectedMedia.size() != 0 && !isSelectedVideo()) {
                    ToastUtil.showToast(this, R.string.picture_rule);
                } else {
                    openPictureSelector(MODE_VIDEO);
                    dismissChooser();
                }
                break;
            case R.id.tv_img_select_camera:
                if (selectedMedia.size() != 0 && isSelectedVideo()) {
                    ToastUtil.showToast(this, R.string.picture_rule);
                } else {
                    openPictureSelector(MODE_CAMERA_IMAGE);
                    dismissChooser();
                }
                break;
            case R.id.tv_img_select_picture:
                openPictureSelector(MODE_GALLERY_IMAGE);
                dismissChooser();
                break;
            // dismiss does not trigger the dialog's cancel listener, so the pending callback is
            // released explicitly here.
            case R.id.tv_img_select_cancel:
                dismissChooser();
                cancelFileChooser();
                break;
            case R.id.ib_clear_all:
                // Setting null text triggers afterTextChanged, which hides the clear button and
                // restores the grey background.
                codeInput.setText(null);
                break;
            case R.id.btn_back:
                if (bindDialog != null && bindDialog.isShowing()) {
                    bindDialog.dismiss();
                }
                break;
            case R.id.btn_ok:
                String code = codeInput.getText().toString();
                // The code is checked only on the device. The dialog closes right after the
                // request is sent, without waiting for the reply.
                if (isValidInviteCode(code)) {
                    bindRecommendCode();
                    if (bindDialog != null && bindDialog.isShowing()) {
                        bindDialog.dismiss();
                    }
                } else {
                    ToastUtil.showToast(this, getResources().getString(R.string.yaoqing_code_hint));
                }
                break;
        }
    }

    /**
     * 启动选图器
     */
    private void openPictureSelector(int mode) {
        PictureSelector create = PictureSelector.create(this);
        PictureSelectionModel selector = null;
        switch (mode) {
            case MODE_CAMERA_VIDEO: {
                selector = create.openCamera(PictureMimeType.ofVideo());
                break;
            }
            case MODE_CAMERA_IMAGE:
                selector = create.openCamera(PictureMimeType.ofImage());
                break;
            case MODE_GALLERY_IMAGE: {
                selector = create.openGallery(PictureMimeType.ofImage());
                break;
            }
        }
        selector
                .maxSelectNum(1).minSelectNum(1)     //最大选择数&最小选择数
                .imageSpanCount(SPAN_COUNT)          //图片展示列表数
                .selectionMode(1)                    //单选
                .previewImage(true)                  //图片预览
                .previewVideo(true)                  //视频预览
                .isCamera(false)                     //是否显示拍照按钮
                .isZoomAnim(true)                    //动画
                .enableCrop(false)                   //裁剪
                .compress(true)                      //压缩
                .synOrAsy(true)                      //同步&异步
                .glideOverride(160, 160)             //设置Glide尺寸
                .withAspectRatio(aspectRatioX, aspectRatioY)  //指定裁剪比例
                .hideBottomControls(true)           //底部菜单
                .isGif(false)                        //Gif
                .freeStyleCropEnabled(true)          //裁剪框是否可拖拽
                .circleDimmedLayer(false)            //圆形裁剪
                .showCropFrame(false)                //是否显示裁剪旁边的高亮框
                .showCropGrid(false)               //网格
                .openClickSound(false)               //是否开启点击声音
                .selectionMedia(selectedMedia)       //已选媒体
                .minimumCompressSize(100)            //小于100kb的图片不压缩
                .recordVideoSecond(30)            //视频录制时间30秒
                .forResult(188);      //结果回调onActivityResult code
    }

    /**
     * Looks only at the first selected item; an empty selection counts as not video.
     */
    private boolean isSelectedVideo() {
        if (selectedMedia.size() == 0) {
            return false;
        } else {
            return PictureMimeType.isVideo(selectedMedia.get(0).getPictureType());
        }
    }

    private void dismissChooser() {
        if (chooserDialog != null) {
            chooserDialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Non-empty text gets the stroked background and shows the clear button. Empty or null text
     * gets the grey background and hides the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            codeInput.setBackgroundResource(R.drawable.corner_stroke_bg);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            codeInput.setBackgroundResource(R.drawable.corner_e9e9e9_4px_bg);
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a blank page and clears the history, then removes the view from its parent before
     * destroying it. The parent exists because initWebView added the view to the container.
     */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 向webview中添加cookie，同步
     */
    public static void setCookie(String url, int userId, String token) {
        // Sets the user_id and token cookies for the given address. Below API 21 CookieSyncManager
        // sync persists them; from API 21 on, flush writes them to storage.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "user_id=" + userId);
        cookieManager.setCookie(url, "token=" + token);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }


    /**
     * Only delegates to checkInviteCode. The dialog appears only once the server reports that no
     * recommend code is bound.
     */
    private void showInviteDialog() {
        checkInviteCode();
    }

    /**
     * Posts the user id. With code 10000 and an empty recommend code the bind dialog is shown; any
     * other reply, or one that JsonUtil cannot parse into a model, does nothing.
     */
    private void checkInviteCode() {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("userId", UserSessionUtil.getAuth().getUserId());

        OkhttpUtil.post("/userCenter/member/v1/getMemberCode", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("获取邀请码 : " + json);
                InviteInfoResponse model = JsonUtil.json2Object(json, InviteInfoResponse.class);
                if (model != null && model.getCode() == 10000) {
                    if (TextUtils.isEmpty(model.getData().getRecommendCode())) {
                        showBindInviteDialog();
                    }
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and reassigns codeInput and clearButton. A tap outside does
     * not close it, and its width comes from the x596 dimension.
     */
    private void showBindInviteDialog() {
        bindDialog = new Dialog(this, R.style.dialog_style);
        View v = LayoutInflater.from(this).inflate(R.layout.layout_bind_yaoqing_dialog, null);

        bindLayout = (RelativeLayout) v.findViewById(R.id.rl_bind);
        codeInput = (EditText) v.findViewById(R.id.et_bangding_code);
        clearButton = (ImageButton) v.findViewById(R.id.ib_clear_all);

        Button cancelButton = (Button) v.findViewById(R.id.btn_back);
        Button okButton = (Button) v.findViewById(R.id.btn_ok);
        //设置监听
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);

        bindDialog.setContentView(v);
        bindDialog.setCanceledOnTouchOutside(false);
        Window wayWindow = bindDialog.getWindow();
        WindowManager.LayoutParams params = wayWindow.getAttributes();
        params.width = (int) getResources().getDimension(R.dimen.x596);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wayWindow.setAttributes(params);
        bindDialog.show();
    }

    private boolean isValidInviteCode(String code) {
        // Empty or null input is rejected. Otherwise the code passes if any of
        // PhoneUtils2.mailCheck, phoneNumCheck or isNumer accepts it.
        if (TextUtils.isEmpty(code)) return false;

        return PhoneUtils2.mailCheck(code) || PhoneUtils2.phoneNumCheck(code) || PhoneUtils2.isNumer(code);
    }

    /**
     * Reads the code from the input at call time, and the reply is only logged, with no message to
     * the user.
     */
    private void bindRecommendCode() {
        MyRequestModel myRequestModel = new MyRequestModel();
        myRequestModel.put("userId", UserSessionUtil.getAuth().getUserId());
        myRequestModel.put("recommendCode", codeInput.getText().toString());

        OkhttpUtil.post("/userCenter/member/v1/recommendCode/bind", myRequestModel, new OkhttpUtil.OkhttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.e("绑定邀请人邀请码：" + json);
            }
        });
    }

}
