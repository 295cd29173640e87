/*
 * Collects a star rating, review text and optional photos or a single video for one order item,
 * and posts it either as a first review or as an appended one. init reads the launch extras,
 * builds the star row, product image and media grid, then wires one shared click handler that also
 * serves the bottom media-picker dialog. On submit the text length is checked. With no media the
 * review is posted at once; otherwise an STS credential is fetched, every selected file is
 * uploaded asynchronously to object storage, and the review is posted when the shared count of
 * finished uploads reaches the selection size. The upload map, key list and counter are cleared
 * before each submit attempt, and two order-kind flags choose the endpoint and the fields sent.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fanwe.library.dialog.ConfirmDialog;
import com.fanwe.library.dialog.ProgressDialogUtil;
import com.fanwe.library.utils.LogUtil;
import com.lidroid.xutils.util.LogUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.activity.LoginActivity;
import com.fentaren.o2o.newo2o.app.App;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.NoEmojiEditText;
import com.fentaren.o2o.newo2o.event.EnumEventTag;
import com.fentaren.o2o.newo2o.event.EventMessage;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.model.MyRequestModel;
import com.fentaren.o2o.newo2o.model.ResponseModel;
import com.fentaren.o2o.newo2o.module.mine.adapter.CommentImageAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentials;
import com.fentaren.o2o.newo2o.module.mine.bean.StsCredentialsResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.PhoneUtils2;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own TextWatcher for the live character counter and its own click listener for the
 * title bar, stars, submit button and media-picker dialog items, so every click is routed through
 * the single onClick switch.
 */
public class CommentActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
    @ViewInject(id =R.id.tv_title)
    private TextView title_text;
    @ViewInject(id=R.id.img_title_bar_back)
    private ImageView title_image;
    @ViewInject(id=R.id.bt_right)
    private TextView right_text;
    @ViewInject(id=R.id.img_product)
    private ImageView product_image;
    @ViewInject(id=R.id.et_comment)
    private NoEmojiEditText comment_edit;
    @ViewInject(id=R.id.tv_comment_size)
    private TextView comment_size_text;
    @ViewInject(id=R.id.btn_commit_comment)
    private Button commit_button;
    @ViewInject(id=R.id.cb_five)
    private ImageView cb_five_img;
    @ViewInject(id=R.id.cb_four)
    private ImageView cb_four_img;
    @ViewInject(id=R.id.cb_three)
    private ImageView cb_three_img;
    @ViewInject(id=R.id.ch_two)
    private ImageView cb_two_img;
    @ViewInject(id=R.id.cb_one)
    private ImageView cb_one_img;
    /**
     * Sent as orderItemId on trade endpoints and as orderId on hotel endpoints; it defaults to 0
     * when the launching intent lacks the extra.
     */
    private int orderItemId;
    private String orderSn;
    /**
     * Only sent by submitComment on the trade path; the first actionStart overload passes an empty
     * string here.
     */
    private String skuNumber;
    private String productName;
    private String productUrl;

    /**
     * Rebuilt on every showCancelDialog call; onKeyDown reads it only to avoid stacking a second
     * dialog while one is showing.
     */
    private ConfirmDialog cancelDialog;
    private boolean isAdditionalComment;    //是否是追加评论
    @ViewInject(id=R.id.img_recycler)
    private RecyclerView imageRecycler;  //评论的图片
    private  CommentImageAdapter adapter; //图片适配器
    @ViewInject(id=R.id.ll_bottom)
    private LinearLayout bottomLayout;
    @ViewInject(id=R.id.tv_sort)
    private TextView sortText;
    /**
     * Filled in setupViews in one-to-five order, so index i is star i+1; setStarLevel and
     * disableStars rely on that order.
     */
    private List<ImageView> starViews = new ArrayList<>();
    /**
     * Sent as the review level by submitComment; it starts at 5 unless the launch intent supplies
     * mStars.
     */
    private int starLevel =5;//星星等级
    private final static int STAR_ONE =1;
    private final static int STAR_TWO =2;
    private final static int STAR_THREE =3;
    /**
     * Shared text of every progress dialog this screen shows, both for the credential request and
     * for the review posts.
     */
    private String loadingMessage ="正在提交";
    private static final int MAX_SELECT_NUM = 9; //最多选择9张图片
    private static final int MIN_SELECT_NUM = 1; //最少选择1张
    /**
     * Built lazily on the first add-picture click and then reused, so its listeners are attached
     * only once.
     */
    private Dialog imageSelectDialog;   //选择图片的 dialog
    private LayoutInflater inflater;
    private static final int GRID_SPAN_COUNT = 4;   //图片展示recyclerview 的 gridLayoutManager 一行的图片数量
    @ViewInject(id =R.id.tv_subimit_hint)
    private TextView submitHintText;
    /**
     * When true, both submit methods use the hotel endpoints and send orderId, skipping skuNumber
     * and evaluateType.
     */
    private boolean  isKangYangHouseOrder;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * Runs after the base class has supplied the layout from getLayoutId and bound the annotated
     * views, which the later steps use.
     */
    @Override
    protected void init() {
        // Extras are read first because setupViews depends on isAdditionalComment and starLevel.
        readIntentExtras();
        setupViews();
        bindListeners();
    }

    /**
     * Hotel or appended-review entry: passes an empty skuNumber, a default of 5 stars and false
     * for the card-order flag.
     */
    public static void actionStart(Context context, int orderItemId, String orderSn, String productName, String productUrl, boolean isAdditionalComment,boolean isKangYangHouseOrder) {
        actionStart(context, orderItemId, orderSn, "", productName, productUrl, 5, isAdditionalComment,false,isKangYangHouseOrder);
    }
    /**
     * Plain first-review entry for a trade order: 5 stars, not appended, neither card nor hotel
     * order.
     */
    public static void actionStart(Context context, int orderItemId, String orderSn, String skuNumber, String productName, String productUrl) {
        actionStart(context, orderItemId, orderSn, skuNumber, productName, productUrl, 5, false,false,false);
    }
    public static void actionStart(Context context, int orderItemId, String orderSn, String skuNumber, String productName, String productUrl, int stars, boolean isAdditionalComment) {
        actionStart(context, orderItemId, orderSn, skuNumber, productName, productUrl, stars, isAdditionalComment, false,false);
    }
    /**
     * Every overload ends here; the extra keys below must match exactly the keys read in
     * readIntentExtras, including their unusual spellings.
     */
    public static void actionStart(Context context, int orderItemId, String orderSn, String skuNumber, String productName, String productUrl, int stars,
                                   boolean isAdditionalComment, boolean isKangYangCardOrder, boolean isKangYangHouseOrder) {
        Intent intent = new Intent(context,CommentActivity.class);
        intent.putExtra("orderItemId",orderItemId);
        intent.putExtra("OrderSn",orderSn);
        intent.putExtra("skuNember",skuNumber);
        intent.putExtra("productName",productName);
        intent.putExtra("mProductUrl",productUrl);
        intent.putExtra("mStars",stars);
        intent.putExtra("mIsAdditionalComment",isAdditionalComment);
        intent.putExtra("mIsKangYangCardOrder",isKangYangCardOrder);
        intent.putExtra("isKangYangHouseOrder",isKangYangHouseOrder);
        context.startActivity(intent);
    }
    /**
     * Missing extras fall back to 0 for the id, null for the strings, 5 stars and false for all
     * three flags.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        orderItemId = intent.getIntExtra("orderItemId", 0);
        orderSn = intent.getStringExtra("OrderSn");
        skuNumber = intent.getStringExtra("skuNember");
        productName = intent.getStringExtra("productName");
        productUrl = intent.getStringExtra("mProductUrl");
        starLevel = intent.getIntExtra("mStars",5);
        isAdditionalComment = intent.getBooleanExtra("mIsAdditionalComment",false);
        isKangYangCardOrder = intent.getBooleanExtra("mIsKangYangCardOrder", false);
        isKangYangHouseOrder = intent.getBooleanExtra("isKangYangHouseOrder", false);
    }
    /**
     * In append mode the stars show the earlier rating and cannot be changed; in first-review mode
     * they stay clickable and start at the field's default painting from the layout.
     */
    private void setupViews() {
        starViews.add(cb_one_img);
        starViews.add(cb_two_img);
        starViews.add(cb_three_img);
        starViews.add(cb_four_img);
        starViews.add(cb_five_img);
        // disableStars runs before setStarLevel so the rating passed in the intent is drawn
        // read-only, with the unlit stars hidden rather than greyed.
        if (isAdditionalComment){
            title_text.setText(R.string.append_comment);
            submitHintText.setVisibility(View.GONE);
            disableStars();
            setStarLevel(starLevel);
            updateStarText();
        }else {
            title_text.setText(R.string.comment_title);
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        // The placeholder drawable is shown while the product image loads and remains if
        // productUrl is null.
        Glide.with(this).load(productUrl).apply(options).into(product_image);

        initRecyclerView();

    }

    /**
     * The picker dialog's rows are not bound here; createImageSelectDialog attaches this same
     * listener to them when the dialog is first built.
     */
    private void bindListeners(){
        right_text.setOnClickListener(this);
        title_image.setOnClickListener(this);
        commit_button.setOnClickListener(this);
        comment_edit.addTextChangedListener(this);
        cb_five_img.setOnClickListener(this);
        cb_four_img.setOnClickListener(this);
        cb_three_img.setOnClickListener(this);
        cb_two_img.setOnClickListener(this);
        cb_one_img.setOnClickListener(this);

    }
    /**
     * Handles both activity views and the picker dialog rows, because both register this activity
     * as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_img_select_cancel:     //取消选择图片
                dismissImageDialog();
                break;
            // A first review asks for confirmation before leaving, while an appended review closes
            // at once.
            case R.id.img_title_bar_back:
                if (!isAdditionalComment){
                    showCancelDialog();
                } else {
                    finish();
                }
                break;
            case R.id.btn_commit_comment:
                // Clears the previous attempt's upload counter, map and key list so a retry starts
                // counting from zero.
                resetUploadState();
                if (checkCommentValid()){
                    // Without media the review is posted directly and opens its own progress
                    // dialog, since showLoading is false.
                    if (selectedMedia.size() == 0) {
                        if (isAdditionalComment) {
                            submitAppendComment(false);
                        } else {
                            submitComment(false);
                        }
                    } else {
                        // With media, posting waits for the credential request and the uploads;
                        // onUploadChecked then calls the matching submit method with true.
                        requestStsToken();
                    }
                }
                break;
            case R.id.cb_one:
                setStarLevel(STAR_ONE);
                break;
            case R.id.ch_two:
                setStarLevel(STAR_TWO);
                break;
            case R.id.cb_three:
                setStarLevel(STAR_THREE);
                break;
            case R.id.cb_four:
                setStarLevel(4);
                break;
            case R.id.cb_five:
                setStarLevel(5);
                break;
            // Video is refused when photos are already selected; with no selection or an existing
            // video selection it opens video recording.
            case R.id.tv_img_select_video:
                //视频
                if (selectedMedia.size() != 0 && !hasVideoSelected()) {
                    //已经选了图片,不能再选视频
                    ToastUtil.showToast(this,R.string.picture_rule);
                    return;
                }
                openPictureSelector(1);
                dismissImageDialog();
                break;
            // Taking a photo is refused when the current selection is a video, keeping photos and
            // video from mixing.
            case R.id.tv_img_select_camera://拍照
                if (selectedMedia.size() != 0 && hasVideoSelected()){
                    //所选图片中带有视频,不让拍照
                    ToastUtil.showToast(this,R.string.picture_rule);
                    return;
                }
                openPictureSelector(2);
                dismissImageDialog();
                break;
            // Gallery selection is not checked here; it opens with all media types and the current
            // selection preloaded.
            case R.id.tv_img_select_picture: //从相册选择
                openPictureSelector(3);
                dismissImageDialog();
                break;
        }
    }

    //所选的图片中是否含有视频
    private boolean hasVideoSelected() {
        // Only the first item is examined, so a list counts as video when its first entry is a
        // video; an empty list counts as no video.
        if (selectedMedia.size() == 0) return false;
        return PictureMimeType.isVideo(selectedMedia.get(0).getPictureType());
    }

    private void dismissImageDialog() {
        if (imageSelectDialog != null){
            imageSelectDialog.dismiss();
        }
    }

    /**
     * Accepts text of 5 to 200 characters inclusive: a 4-character review is rejected, 200 passes
     * and 201 is rejected, each with a long toast.
     */
    private boolean checkCommentValid() {
        if (comment_edit.getText().equals("")){
            Toast.makeText(this,"评论至少五个字",Toast.LENGTH_LONG).show();
            return false;
        }else if (comment_edit.getText().toString().length()<5){
            Toast.makeText(this,"评论至少五个字",Toast.LENGTH_LONG).show();
            return false;
        }else if (comment_edit.getText().length() > 200){
            Toast.makeText(this,"评论不能超过200字数",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 点击返回按钮触发的dialog
     */
    private void showCancelDialog() {
        // Its cancel button is labelled with the cancel-comment string and leaves the screen; its
        // confirm button continues writing and only closes the dialog.
        cancelDialog = new ConfirmDialog(this);
        LayoutInflater _inflater = LayoutInflater.from(this);
        View view = _inflater.inflate(R.layout.cancel_comfirm_layout,null);
        cancelDialog.setTextTitle("确认要放弃赠送消费福豆吗?");
        cancelDialog.setCancelable(true);
        cancelDialog.setTextCancel(getResources().getString(R.string.cancel_comment));
        cancelDialog.setTextConfirm(getResources().getString(R.string.continue_comment));
        cancelDialog.setConfirmBgColor(getResources().getColor(R.color.main_colors));
        cancelDialog.setTextColorCancel(getResources().getColor(R.color.text_222222));
        cancelDialog.setTextColorConfirm(getResources().getColor(R.color.white));

        cancelDialog.setmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickCancel(View v, ConfirmDialog dialog) {

                // Closes the whole screen, dropping the typed text and any selected media without
                // posting.
                finish();
            }

            @Override
            public void onClickConfirm(View v, ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDismiss(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelDialog.setCustomView(view);
        cancelDialog.show();
    }

    // ======图片上传部分 begin ========= //

    private OSSClient ossClient;
    /**
     * Maps each local upload path to the object key generated for it, so an upload callback can
     * find the key from its request's file path.
     */
    private Map<String,String> pathToUrlMap =new HashMap<>();//文件路径对应的oss 存储uri
    /**
     * Object keys of the files whose upload succeeded, in order of completion, not in order of
     * selection.
     */
    private List<String> uploadedUrls = new ArrayList<>();//用户上传的图片oss图片地址uri的集合
    /**
     * Counts finished uploads whether they succeeded or failed; it is changed only while holding
     * the lock on pathToUrlMap.
     */
    private volatile int  uploadedCount = 0; //已经完成上传的文件数量
    /**
     * Shared with the adapter as its list; onActivityResult replaces it with the picker's result
     * and hands the new list to the adapter.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * 获取上传图片用的 STS 凭证
     */
    private void requestStsToken() {
        // The progress dialog opened in onStart stays up through the uploads; the final submit is
        // called with true so it does not open a second one, and its onFinish dismisses it.
        OkhttpUtil.post("/userCenter/v1/stsAuth", new MyRequestModel(), new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog(loadingMessage);
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.e("sts : received");
                // An unparseable body is ignored, with no toast and no retry.
                StsCredentialsResponse json2Object = JsonUtil.json2Object(content, StsCredentialsResponse.class);
                if (json2Object != null) {
                    int code = json2Object.getCode();
                    switch(code){
                        // 10000 is the same success code the review posts test; the temporary key,
                        // secret and security token from the response start the uploads.
                        case 10000:
                            StsCredentials data = json2Object.getData();
                            OSSFederationToken token = new OSSFederationToken(data.getAccessKeyId(), data.getSecretKeyId(), data.getSecurityToken(), data.getExpiration());
                            uploadImages(token.getTempAK(),token.getTempSK(),token.getSecurityToken());
                            break;
                        // Both codes send the user to the login screen, and no upload starts.
                        case 60005://已登出
                        case 60004://没有权限
                            LoginActivity.actionStart(CommentActivity.this, 1);
                            break;
                        default:
                            ToastUtil.showToast(CommentActivity.this, json2Object.getMsg());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Builds a new OSS client from the temporary credentials on every attempt, then queues one
     * asynchronous upload per selected file from a background thread.
     */
    private void uploadImages(String key, String secret, String token) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(key, secret, token);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时 15秒
        conf.setSocketTimeout(15 * 1000); // socket超时 15秒
        // At most five uploads run at once and each failed request is retried twice before its
        // failure callback fires.
        conf.setMaxConcurrentRequest(5); // 最大并发请求数 5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数 2次
        OSSLog.enableLog();
        ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 上传文件
                for (LocalMedia media : selectedMedia) {
                    // A cropped but uncompressed file uploads its cut path; any compressed file
                    // uploads its compressed path; otherwise the original path is used.
                    String uploadFilePath = media.isCut() && !media.isCompressed() ? media.getCutPath() : media.isCompressed() || (media.isCut() && media.isCompressed()) ? media.getCompressPath() : media.getPath();
                    String extension = getFileExtension(uploadFilePath); // 文件后缀有可能为空
                    // A random UUID keeps keys unique for files with the same name; when the
                    // extension is empty the key is the UUID alone.
                    String objectKey = "member/header/" + PhoneUtils2.uuid() + extension;
                    LogUtils.e("上传前的路径 uploadFilePath ：" + uploadFilePath);
                    LogUtils.e("上传前的阿里云路径 imgNameInAli ：" + objectKey);

                    // The entry is stored before the upload is queued, so the completion callback
                    // that reads it under the same lock can find it.
                    synchronized (pathToUrlMap) {
                        pathToUrlMap.put(uploadFilePath, objectKey);
                    }
                    // The bucket name comes from App.flavorName, so each build flavor uploads to
                    // its own bucket.
                    asyncPutObjectFromLocalFile(App.flavorName, objectKey, uploadFilePath);
                }
            }
        }).start();
    }

    @NonNull
    private String getFileExtension(String uploadFilePath) {
        String extension = "";
        if (!TextUtils.isEmpty(uploadFilePath)) {
            int start = uploadFilePath.lastIndexOf(".");
            if (start > 0 && start < uploadFilePath.length() - 1) {
                extension = uploadFilePath.substring(start, uploadFilePath.length());
            }
        }
        return extension;
    }

    /**
     * 异步上传
     *
     * @param filePath 上传文件的本地文件绝对路径。
     */
    public void asyncPutObjectFromLocalFile(String bucketName, String objectKey, String filePath) {
        // 创建上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // 设置上传进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Progress is only logged; nothing in the UI shows upload progress.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.d("PutObjectcurrentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Exactly one of the two callbacks fires per file, and both advance the shared counter so
        // the check in onUploadChecked is reached once per file.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.e("上传图片路径 ：" + " " + request.getUploadFilePath());
                LogUtils.e("PutObjectUploadSuccess");
                LogUtils.e("ETag" + result.getETag());
                LogUtils.e("RequestId" + result.getRequestId());
                // The lookup key is the request's upload path, which is the same string stored in
                // uploadImages, so each success adds the matching object key.
                synchronized (pathToUrlMap) {
                    String imgUrl = pathToUrlMap.get(request.getUploadFilePath());
                    uploadedUrls.add(imgUrl);
                    uploadedCount++;
                    onUploadChecked();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // A failure still counts as finished but adds no key: with three files and one
                // failure the review is posted with two keys.
                synchronized (pathToUrlMap) {
                    uploadedCount++;
                    onUploadChecked();
                }
            }
        });
    }

    /**
     * Called only while holding the pathToUrlMap lock, so the counter and the key list are read
     * consistently; the submit starts on the call where the count equals the selection size.
     */
    private void onUploadChecked() {
        if (uploadedCount == selectedMedia.size() ){
            LogUtils.e("开始发送评论请求....");
            if (isAdditionalComment){
                submitAppendComment(true);
            } else {
                submitComment(true);
            }
        }
    }

    /**
     * Clears state from the previous attempt so keys from an earlier submit are not sent again.
     */
    private void resetUploadState(){
        uploadedCount = 0;
        pathToUrlMap.clear();
        uploadedUrls.clear();
    }

    /**
     * 拼接上传后的图片地址
     */
    private String joinUploadedUrls() {
        if (uploadedUrls.size() > 0){
            StringBuilder sb = new StringBuilder();
            for (String url : uploadedUrls){
                sb.append(url).append(",");
            }
            if (sb.length() > 0){
                String substring = sb.substring(0, sb.length() - 1);
                return substring;
            }
        }
        return "";
    }

    // ===== 图片上传部分 end===========/

    /**
     * 是否是康养卡订单的商品
     */
    private boolean isKangYangCardOrder = false;
    /**
     * The first-review post; showLoading is true on the upload path, where requestStsToken has
     * already opened the progress dialog, and false on the direct path.
     */
    private void submitComment(final boolean showLoading) {
        MyRequestModel requestModel =new MyRequestModel();
        requestModel.put("content",comment_edit.getText().toString());
        // The rating is sent as a decimal string, for example 4 becomes "4".
        requestModel.put("level",starLevel+"");
        requestModel.put("orderSn",orderSn);
        // Media fields are only added when something was selected; urlType is derived from the
        // first item, the same test hasVideoSelected uses.
        if (selectedMedia.size() >0 ){
            requestModel.put("urlType", hasVideoSelected() ? "1" : "0");//有视频传1，没有传0
            requestModel.put("imgVideoUrl", joinUploadedUrls());
        }
        String url ;
        // Hotel orders post only orderId with the common fields; every other order posts
        // evaluateType, skuNumber and orderItemId to the trade endpoint.
        if (isKangYangHouseOrder){
            requestModel.put("orderId", orderItemId);   //康养房订单
            url = "/hotelCenter/evaluation/v1/evaluateOrderItem";
        }else {
            requestModel.put("evaluateType", isKangYangCardOrder ? 1 : 0);  //0普通评价 1康养卡评价
            requestModel.put("skuNumber",skuNumber);
            requestModel.put("orderItemId",orderItemId);
            url = "/tradeCenter/evaluation/v1/evaluateOrderItem";
        }


          OkhttpUtil.post(url, requestModel, new OkhttpUtil.ToastCallback() {
              @Override
              public void onStart() {
                  if (!showLoading) {
                      ProgressDialogUtil.showProgressDialog(loadingMessage);

                  }
              }

              @Override
              public void onFinish() {
                  // Runs on success and failure alike, closing whichever progress dialog is up and
                  // enabling the submit button again.
                  ProgressDialogUtil.dismissProgressDialog();
                  commit_button.setEnabled(true);
              }

              @Override
              public void onSuccess(String content) {
                  LogUtils.e("评论: "+content);
                  ResponseModel responseModel = JsonUtil.json2Object(content, ResponseModel.class);
                  if (responseModel == null) return;
                  // On success a sticky COMMENT_SUCCESS event is posted so a screen that registers
                  // later still receives it, then the success screen opens and this one closes.
                  if (responseModel.getCode()==10000){
                      //评论成功
                      EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.COMMENT_SUCCESS.ordinal(),null));
                      startActivity(new Intent(CommentActivity.this,CommentSucessActivity.class));
                      finish();
                  }else {
                      // Any other code shows the server's message and keeps the screen open, so
                      // the user can edit and submit again.
                      Toast.makeText(CommentActivity.this,responseModel.getMsg(),Toast.LENGTH_LONG).show();
                  }
              }
          });
      }
    /**
     * The appended-review post; unlike submitComment it sends no level and no skuNumber, since the
     * rating was fixed by the first review.
     */
    private void submitAppendComment(final boolean showLoading){
        MyRequestModel requestModel =new MyRequestModel();
        requestModel.put("content",comment_edit.getText().toString());
        if (selectedMedia.size() > 0) {
            requestModel.put("urlType", hasVideoSelected() ? "1" : "0");//有视频传1，没有传0
            requestModel.put("imgVideoUrl", joinUploadedUrls());
        }
        String url ;
        if (isKangYangHouseOrder){
            requestModel.put("orderId",orderItemId);
            url = "/hotelCenter/evaluation/v1/evaluateAppendOrderItem";
        }else {
            requestModel.put("evaluateType", isKangYangCardOrder ? 1 : 0);  //0普通评价 1康养卡评价
            requestModel.put("orderItemId",orderItemId);
            url = "/tradeCenter/evaluation/v1/evaluateAppendOrderItem";
        }

        OkhttpUtil.post(url, requestModel, new OkhttpUtil.ToastCallback() {
            @Override
            public void onStart() {
                if (!showLoading) {

                    ProgressDialogUtil.showProgressDialog(loadingMessage);
                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened here or in requestStsToken; this path does not
                // touch the submit button.
                ProgressDialogUtil.dismissProgressDialog();
            }
            @Override
            public void onSuccess(String content) {
                LogUtils.e("追加评论: "+content);
                ResponseModel responseModel = JsonUtil.json2Object(content, ResponseModel.class);
                if (responseModel == null) return;
                // Success is handled exactly as for a first review: sticky event, success screen,
                // then finish.
                if (responseModel.getCode()==10000){
                    //评论成功
                    EventBus.getDefault().postSticky(new EventMessage(EnumEventTag.COMMENT_SUCCESS.ordinal(),null));
                    startActivity(new Intent(CommentActivity.this,CommentSucessActivity.class));
                    finish();
                }else {
                    Toast.makeText(CommentActivity.this,responseModel.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Required by TextWatcher; the counter only needs the final text in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows the current length over 500, so "hello" displays "5/500".
        comment_size_text.setText(editable.equals("")?"0/500":(editable.toString().length())+"/500");
    }

    /**
     * Turns off clicks on all five stars; used only in append mode so the earlier rating cannot be
     * changed.
     */
    private void disableStars(){
        if (starViews != null && starViews.size()>0){
            for (int i=0; i<starViews.size();i++){
                starViews.get(i).setEnabled(false);
            }
        }
    }
    /**
     * Lights the first level stars and treats the rest by mode: level 3 lights indices 0 to 2,
     * while indices 3 and 4 turn grey in a first review or are hidden in append mode.
     */
    private void setStarLevel(int level){
        if (starViews != null && starViews.size()>0){
            for (int i=0; i<starViews.size();i++){
                if (i<level){
                    starViews.get(i).setImageResource(R.mipmap.pic_stars);  //设置被选中的
                }else {
                    if (isAdditionalComment){//追加评论，没有选中的星星隐藏
                        starViews.get(i).setVisibility(View.GONE);
                    }else {
                        starViews.get(i).setImageResource(R.mipmap.pic_stars_gray); //设置没有选中的
                    }

                }
            }
        }
        // Stored after painting so the submit reads the rating the user last saw, and the label
        // follows it.
        starLevel = level;
        updateStarText();
    }

    /**
     * Maps 1 to 5 to a wording from very unhappy to very happy; any other value leaves the label
     * as it was.
     */
    private void updateStarText() {
        switch (starLevel){
            case 1:
                sortText.setText("非常不满意");
                break;
            case 2:
                sortText.setText("不满意");
                break;
            case 3:
                sortText.setText("一般");
                break;
            case 4:
                sortText.setText("满意");

                break;
            case 5:
                sortText.setText("非常满意");

                break;
        }
    }

    /**
     * In first-review mode the first back press is consumed and shows the leave-confirmation
     * dialog unless one is already showing; append mode and repeated presses use the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            if (!isAdditionalComment){
                if (cancelDialog == null || !cancelDialog.isShowing()) {
                    showCancelDialog();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //从底部弹出的dialog
    private Dialog createImageSelectDialog(Context context) {
        // Uses a slide-from-bottom style; the four rows route their clicks to this activity's
        // onClick through their view ids.
        Dialog dialog = new Dialog(context, R.style.dialog_anim_from_bottom);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        View rootView = inflater.inflate(R.layout.dialog_img_select, null);
        dialog.setContentView(rootView);

        TextView tvImgSelectVideo = (TextView) rootView.findViewById(R.id.tv_img_select_video);//选择视频
        TextView tvImgSelectCamera = (TextView) rootView.findViewById(R.id.tv_img_select_camera);//拍照
        TextView tvImgSelectPicture = (TextView) rootView.findViewById(R.id.tv_img_select_picture);//相册选择
        TextView tvImgSelectCancel = (TextView) rootView.findViewById(R.id.tv_img_select_cancel);  //取消

        //选择视频
        tvImgSelectVideo.setOnClickListener(this);
        //拍照
        tvImgSelectCamera.setOnClickListener(this);
        //相册选择，结果在 onActivityResult 回传
        tvImgSelectPicture.setOnClickListener(this);
        // Cancel only closes the dialog, leaving the current selection unchanged.
        tvImgSelectCancel.setOnClickListener(this);

        // Full width and anchored at the bottom so the dialog looks like a bottom sheet.
        Window window = dialog.getWindow();//得到当前window
        WindowManager.LayoutParams layoutParams = window.getAttributes();//获取页面属性
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//宽
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//高
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }
    /**
     * Lays the selected media out four per row; the adapter also receives the add-picture listener
     * that opens the picker dialog.
     */
    private void initRecyclerView() {

        // 创建GridLayoutManager对象
        GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        imageRecycler.setLayoutManager(layoutManager);

        adapter = new CommentImageAdapter(this, addPicListener);
        adapter.setList(selectedMedia);
        adapter.setOnItemClickListener(new CommentImageAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, View v) {
                // Previews the tapped item by its media type: images open the external gallery
                // preview at that position, while videos and audio open players for their original
                // path.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case 1:
                            // 预览图片
                            PictureSelector.create(CommentActivity.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(position, selectedMedia);
                            break;
                        case 2:
                            // 预览视频
                            PictureSelector.create(CommentActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            // 预览音频
                            PictureSelector.create(CommentActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
        imageRecycler.setAdapter(adapter);
    }
    // ===图片选择部分 begin===========/
    private CommentImageAdapter.OnAddPicClickListener addPicListener = new CommentImageAdapter.OnAddPicClickListener() {
        // The dialog is created once and shown again on later clicks.
        @Override
        public void onAddPicClick() {
            if (imageSelectDialog == null) {
                imageSelectDialog = createImageSelectDialog(CommentActivity.this);
            }
            imageSelectDialog.show();
        }
    };

    /**
     * Passed to withAspectRatio as 1:1, while the same chain sets enableCrop to false.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    /**
     * Type 1 records one video, type 2 takes photos and type 3 opens the gallery for all media;
     * the current selection is passed in so it stays preselected.
     */
    private void openPictureSelector(int type) {
        /*
         * type 1 视频
         * type 2 相机
         * type 3 相册选择
         */
        PictureSelectionModel pictureSelectionModel = null;
        PictureSelector create = PictureSelector.create(this);
        switch (type) {
            case 1:
                //视频
                pictureSelectionModel = create
                        .openCamera(PictureMimeType.ofVideo());
                break;
            case 2:
                //相机
                pictureSelectionModel = create
                        .openCamera(PictureMimeType.ofImage());
                break;
            case 3:
                //相册
                pictureSelectionModel = create
                        .openGallery(PictureMimeType.ofAll());
                break;
        }
        // Multiple selection up to nine items is allowed except for video recording, which is
        // single selection; compression is on and files under 100 KB are left uncompressed.
        pictureSelectionModel
                .maxSelectNum(MAX_SELECT_NUM)// 最大图片选择数量 int
                .minSelectNum(MIN_SELECT_NUM)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(type == 1 ? 1 : 2)// 1 单选, 2 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// int glide 加载宽高
                .withAspectRatio(aspectRatioX, aspectRatioY)// int 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectedMedia)// 传入已选图片 List<LocalMedia> list
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .recordVideoSecond(30);//录制视频秒数 int
        // Must equal the case in onActivityResult, which is the only place the picker's result is
        // read.
        int requestCode = 188;
        pictureSelectionModel.forResult(requestCode);//结果回调onActivityResult code
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks keep the previous selection, because only RESULT_OK replaces it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    boolean hasVideo = hasVideoSelected();
                    // A video selection limits the grid to one item, while photos allow up to
                    // nine, matching the picker's own limits.
                    if (hasVideo) {
                        //选择了视频
                        adapter.setSelectMax(1);
                    } else {
                        // 选择的是图片
                        adapter.setSelectMax(MAX_SELECT_NUM);
                    }
                    //更新列表
                    adapter.setList(selectedMedia);
                    // setList hands the adapter the new list object, so the grid and the upload
                    // code read the same selection.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // ===图片选择部分 end===========/
}
