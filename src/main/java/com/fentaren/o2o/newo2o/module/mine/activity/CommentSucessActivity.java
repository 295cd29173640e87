/*
 * Shown after an evaluation is submitted: it sets the title, reveals the share button and requests
 * page 1 of order items with pageSize 3 for evaluateType 0. It lists those items or, when none
 * come back, shows the empty layout and the all-done text. Tapping share builds the UMWeb content
 * first. On API 23 and above it then asks for five permissions and opens the share dialog only
 * from onRequestPermissionsResult once all of them are granted; below API 23 the dialog opens at
 * once. shareMedia is the shared state, and configShare must fill it before showShareDialog reads
 * it.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.utils.LogUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.api.UrlConfig;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.customview.ShareDialog;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.mine.adapter.OrderCommentAdapter;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderInfo;
import com.fentaren.o2o.newo2o.module.mine.bean.OrderListResponse2;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ViewUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论成功页面
 *
 */
public class CommentSucessActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_share)
    private TextView shareText;
    @ViewInject(id = R.id.tv_comment)
    private TextView commentText;
    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.recyc_news_content)
    private LRecyclerView newsList;
    private OrderListResponse2 listResponse;
    private OrderCommentAdapter commentAdapter;
    private UMWeb shareMedia;
    @ViewInject(id = R.id.rl_no_message)
    private RelativeLayout emptyView;
    /**
     * The share callbacks only log: the platform on success, and the exception message on error
     * when one is given. Cancel and start do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_sucess;
    }

    @Override
    protected void initViews() {
        setTitle();
        bindClickListeners();
        loadComments();

    }

    private void loadComments() {
        Map<String, Object> params = new HashMap<>();
        // Asks for page 1 with pageSize 3, and nothing loads beyond that first page.
        params.put("evaluateType", 0);
        params.put("page", 1);
        params.put("pageSize", 3);
        OkhttpUtil.get(UrlConfig.getHostURL(),
                "/tradeCenter/evaluation/v2/listOrderItemEvaluation", params, new OkhttpUtil.OkhttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("CommentList。。。" + result);
                        listResponse = JsonUtil.json2Object(result, OrderListResponse2.class);
                        // A code of 10000 with a non-empty list fills the list. A code of 10000
                        // with a null or empty list shows the empty layout and switches the text
                        // to the all-comments-done string. Any other code toasts the server
                        // message using the application context.
                        if (listResponse.getCode() == 10000) {
                            if (listResponse.getData() != null && listResponse.getData().getList() != null && listResponse.getData().getList().size() > 0) {
                                showComments(listResponse.getData().getList());
                            } else {
                                ViewUtils.showView(emptyView, true);
                                commentText.setText(getResources().getString(R.string.complete_all_comments));
                            }
                        } else {
                            ToastUtil.showToast(CommentSucessActivity.this.getApplicationContext(), listResponse.getMsg());
                        }
                    }
                });
    }

    private void showComments(List<OrderInfo> list) {
        // The list is built once from the response, with refresh and load-more disabled, because
        // only the single requested page is shown.
        newsList.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new OrderCommentAdapter(CommentSucessActivity.this, list, false);
        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(commentAdapter);
        newsList.setAdapter(adapter);
        newsList.setPullRefreshEnabled(false);
        newsList.setLoadMoreEnabled(false);
    }


    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        // The share button is made visible here, so it appears only after initViews has run.
        shareText.setVisibility(View.VISIBLE);
        shareText.setOnClickListener(this);
    }

    private void setTitle() {
        titleText.setText(getResources().getString(R.string.comment_sucess));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_title_bar_back:
                finish();
                break;
            case R.id.tv_share:
                // The share content is built before either branch, so shareMedia is set whether
                // the dialog opens now or after the permission result.
                configShare(UrlConfig.getShareUrl());
                // On API 23 and above, the dialog waits for onRequestPermissionsResult. Request
                // code 123 there must match the code passed here.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(this, mPermissionList, 123);
                } else {
                    showShareDialog();
                }
                break;

        }
    }

    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(CommentSucessActivity.this, shareMedia, shareListener);
        Window dialogWindow = shareDialog.getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog span the full
        // width at the bottom of the screen; onWindowAttributesChanged applies the changed
        // attributes.
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        shareDialog.onWindowAttributesChanged(lp);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    private void configShare(String uriPath) {
        // The link comes from UrlConfig.getShareUrl(), with a fixed title, a fixed description and
        // the app icon as the thumbnail.
        shareMedia = new UMWeb(UrlConfig.getShareUrl());
        shareMedia.setTitle("欢迎您加入示例商城");
        shareMedia.setDescription("全球零投入养老模式倡导者");
        shareMedia.setThumb(new UMImage(CommentSucessActivity.this, R.mipmap.icon));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android returns when the request is interrupted, is
        // ignored, so no dialog opens.
        if (requestCode == 123 && grantResults.length > 0) {
            // Ends true only if every result is granted. The first denial sets it false and
            // breaks, so [GRANTED, DENIED, GRANTED] gives false and no dialog opens.
            boolean isAllGranted = false;
            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = true;
                } else {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                // 所有的权限都授予了
                showShareDialog();
            }
        }
    }


}
