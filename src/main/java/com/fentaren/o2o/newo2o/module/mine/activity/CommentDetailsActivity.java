/*
 * Shows the detail of one order item's evaluation: star level, reviewer avatar and account name,
 * timestamps, product description, and up to four entries of the evaluation thread with their
 * pictures or videos. initViews reads the order item id and card flag from the intent, collects
 * the five star views, wires the back button and then fires one GET request. The success callback
 * hands the parsed response to showCommentDetails, which fills the header and dispatches the entry
 * list by its size. The showFirst/Second/ThirdComment helpers share the same layout sections, so
 * the first one resets visibility that the later ones may turn back on.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.http.OkhttpUtil;
import com.fentaren.o2o.newo2o.module.home.activity.ImgDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VideoPlayActivity;
import com.fentaren.o2o.newo2o.module.home.adapter.EvaluationImageAdapter;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.module.mine.bean.CommentDetailResponse;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.JsonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论详情页
 *
 */

public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;

    @ViewInject(id = R.id.tv_sku)
    private TextView tvSku;
    @ViewInject(id = R.id.tv_order_time)
    private TextView tvOrderTime;
    @ViewInject(id = R.id.iv_icon)
    private CircleImageView avatar;
    @ViewInject(id = R.id.tv_user_name)
    private TextView userName;
    @ViewInject(id = R.id.tv_time)
    private TextView tvTime;
    @ViewInject(id = R.id.tv_content)
    private TextView tvContent;

    @ViewInject(id = R.id.iv_first)
    private ImageView firstImage;
    @ViewInject(id = R.id.iv_second)
    private ImageView secondImage;
    @ViewInject(id = R.id.iv_third)
    private ImageView thirdImage;
    @ViewInject(id = R.id.iv_fourth)
    private ImageView fourthImage;
    @ViewInject(id = R.id.iv_five)
    private ImageView fifthImage;
    @ViewInject(id = R.id.recyc_comment_pic)
    private LRecyclerView commentPicList;

    @ViewInject(id = R.id.rl_additional_comment)
    private LRecyclerView additionalCommentList;
    @ViewInject(id = R.id.ll_selle_reply)
    private LinearLayout sellerReplyLayout;
    @ViewInject(id = R.id.tv_seller)
    private TextView sellerText;
    @ViewInject(id = R.id.tv_seller_context)
    private TextView sellerContext;

    @ViewInject(id = R.id.ll_additional_comment)
    private LinearLayout additionalCommentLayout;
    @ViewInject(id = R.id.tv_additional_comment)
    private TextView additionalCommentText;
    @ViewInject(id = R.id.ll_additional_selle_reply)
    private LinearLayout additionalSellerLayout;
    @ViewInject(id = R.id.tv_additional_seller)
    private TextView additionalSellerText;
    @ViewInject(id = R.id.tv_addtional_reply_context)
    private TextView additionalReplyContext;

    /**
     * Stays -1 when the intent carries no id, because getIntentData writes the same default; the
     * request still sends that value.
     */
    private int orderItemId = -1;
    private boolean isKangYangCard;//为true时请求颐养卡服务评价，默认为false
    /**
     * Filled in star order by initStarViews, so showStars can treat index i as the (i+1)-th star.
     */
    private List<ImageView> starImages = new ArrayList<>();

    /**
     * Starts the page without the card flag, so getIntentData falls back to false and the request
     * asks for evaluateType 0.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("orderItemId", id);
        context.startActivity(intent);
    }

    /**
     * Both extras are read back by getIntentData under the same key strings, so the keys here and
     * there must stay in step.
     */
    public static void actionStart(Context context, int orderItemId, boolean isKangYangCard) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("orderItemId", orderItemId);
        intent.putExtra("isKangYangCard", isKangYangCard);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    /**
     * Order matters: the intent data must be read before the request is built, and the star list
     * must be filled before a response can reach showStars.
     */
    @Override
    protected void initViews() {
        getIntentData();
        initStarViews();
        setListeners();
        loadCommentDetails();
    }

    private void loadCommentDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderItemId", orderItemId);
        // The card flag is sent as an int, where true becomes 1 and false becomes 0.
        params.put("evaluateType", isKangYangCard ? 1 : 0);
        OkhttpUtil.get(UrlConfig.getHostURL(),
                "/tradeCenter/evaluation/v1/goodsOrderEvaluationDetail", params, new OkhttpUtil.OkhttpCallback() {
                    // The progress dialog shown here is closed again in onFinish.
                    @Override
                    public void onStart() {
                        ProgressDialogUtil.showProgressDialog("加载中...");
                    }

                    @Override
                    public void onFinish() {
                        ProgressDialogUtil.dismissProgressDialog();

                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.e("评价详情" + result);
                        CommentDetailResponse response = JsonUtil.json2Object(result, CommentDetailResponse.class);
                        // Only code 10000 fills the page. Codes 60004 and 60005 open LoginActivity
                        // instead, and any other code shows the server message in a short toast.
                        if (response.getCode() == 10000) {
                            showCommentDetails(response);
                        } else if (response.getCode() == 60005 || response.getCode() == 60004) {
                            LoginActivity.actionStart(CommentDetailsActivity.this, 0);
                        } else {
                            String msg = response.getMsg();
                            Toast.makeText(CommentDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                });


    }

    private void showCommentDetails(CommentDetailResponse response) {
        if (response.getData() != null) {
            // level arrives as a string and must hold a number, since Integer.parseInt throws on
            // anything else; the parsed value decides how many of the five stars stay visible.
            showStars(Integer.parseInt(response.getData().getLevel()));
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.user_avatar);
            // The placeholder avatar is shown while the head image loads.
            Glide.with(this).load(response.getData().getHeadImage())
                    .apply(options).into(avatar);
            // An account containing '@' is formatted with PhoneUtils.dealWithEmail, and any other
            // account with PhoneUtils.dealWithPhone.
            userName.setText(response.getData().getUserAccount().contains("@") ? PhoneUtils.dealWithEmail(response.getData().getUserAccount())
                    : PhoneUtils.dealWithPhone(response.getData().getUserAccount()));
            // The creation time is rendered by two TimeUtils formats joined by two spaces; the
            // order time below uses the same pair.
            tvTime.setText(TimeUtils.getYearMonthDayHour2(response.getData().getCreateTime()) + "  " + TimeUtils.getYearMonthDayHour3(response.getData().getCreateTime()));
            tvSku.setText(response.getData().getPdtDest());
            tvOrderTime.setText("购买时间：" + TimeUtils.getYearMonthDayHour2(response.getData().getOrderTime()) + "  " + TimeUtils.getYearMonthDayHour3(response.getData().getOrderTime()));
            // The null and size checks on the list and its first element guard the get(0) calls
            // inside showFirstComment. An empty list leaves the thread sections as the layout
            // defines them.
            if (response.getData().getGoodsEvaluateListDetail() != null
                    && response.getData().getGoodsEvaluateListDetail().size() > 0
                    && response.getData().getGoodsEvaluateListDetail().get(0) != null) {
                List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> comments = response.getData().getGoodsEvaluateListDetail();
                // Each case calls the helpers in ascending order because showFirstComment hides
                // the seller reply and additional sections, and the later helpers reopen them.
                // Calling it last would hide what the others showed. A list of five or more
                // entries matches no case, so no thread entry is shown.
                switch (comments.size()) {
                    case 1:
                        showFirstComment(comments);
                        break;
                    case 2:
                        showFirstComment(comments);
                        showSecondComment(comments);
                        break;
                    case 3:
                        showFirstComment(comments);
                        showSecondComment(comments);
                        showThirdComment(comments);
                        break;
                    case 4:
                        showFirstComment(comments);
                        showSecondComment(comments);
                        showThirdComment(comments);
                        // The fourth entry always goes into the additional seller reply section,
                        // whatever its user type, and overwrites any text showThirdComment put
                        // there.
                        additionalSellerLayout.setVisibility(View.VISIBLE);
                        additionalSellerText.setText(comments.get(3).getEvaluateName());
                        additionalReplyContext.setText(comments.get(3).getContext());
                        break;
                }

            }
        }
    }

    private String maskMiddle(String str) {
        if (str.length() < 6) {
            return str.substring(0, str.length() / 2) + "*" + (str.length() / 2 + 1 > str.length() ? "" : str.substring(str.length() / 2 + 1));
        } else {
            return str.substring(0, str.length() / 2 - 2) + "****" + (str.length() / 2 + 2 > str.length() ? "" : str.substring(str.length() / 2 + 2));
        }
    }

    /**
     * 显示第一次评论
     *
     * @param comments
     */
    private void showFirstComment(List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> comments) {
        // Entry 0 always fills the main comment text.
        tvContent.setText(comments.get(0).getContext());
        // The picture grid is shown only when the entry has at least one image; otherwise it is
        // set to GONE so it takes no space.
        if (comments.get(0).getOrderItemEvaluateDetailImg() != null && comments.get(0).getOrderItemEvaluateDetailImg().size() > 0) {
            commentPicList.setVisibility(View.VISIBLE);
            setupImageList(commentPicList, comments.get(0).getOrderItemEvaluateDetailImg());
        } else
            commentPicList.setVisibility(View.GONE);
        // These three sections start hidden here and are shown again only by showSecondComment,
        // showThirdComment or the four-entry case.
        sellerReplyLayout.setVisibility(View.GONE);
        additionalCommentLayout.setVisibility(View.GONE);
        additionalSellerLayout.setVisibility(View.GONE);
    }

    /**
     * 显示第二次评论
     *
     * @param comments
     */
    private void showSecondComment(List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> comments) {
        // An entry whose userType is "0" fills the additional comment section and its picture
        // grid. Any other value fills the first seller reply section.
        if (comments.get(1).getUserType().equals("0")) {
            additionalCommentLayout.setVisibility(View.VISIBLE);
            additionalCommentText.setText(comments.get(1).getContext());
            if (comments.get(1).getOrderItemEvaluateDetailImg() != null && comments.get(1).getOrderItemEvaluateDetailImg().size() > 0) {
                additionalCommentList.setVisibility(View.VISIBLE);
                setupImageList(additionalCommentList, comments.get(1).getOrderItemEvaluateDetailImg());
            } else
                additionalCommentList.setVisibility(View.GONE);

        } else {
            sellerReplyLayout.setVisibility(View.VISIBLE);
            sellerText.setText(comments.get(1).getEvaluateName());
            sellerContext.setText(comments.get(1).getContext());
        }
    }

    /**
     * 显示第三次评论
     *
     * @param comments
     */
    private void showThirdComment(List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> comments) {
        // Same split as showSecondComment, except that a non-"0" entry goes into the additional
        // seller reply section. A "0" entry here replaces whatever showSecondComment wrote into
        // the additional comment section.
        if (comments.get(2).getUserType().equals("0")) {
            additionalCommentLayout.setVisibility(View.VISIBLE);
            additionalCommentText.setText(comments.get(2).getContext());
            if (comments.get(2).getOrderItemEvaluateDetailImg() != null && comments.get(2).getOrderItemEvaluateDetailImg().size() > 0) {
                additionalCommentList.setVisibility(View.VISIBLE);
                setupImageList(additionalCommentList, comments.get(2).getOrderItemEvaluateDetailImg());
            } else
                additionalCommentList.setVisibility(View.GONE);
        } else {
            additionalSellerLayout.setVisibility(View.VISIBLE);
            additionalSellerText.setText(comments.get(2).getEvaluateName());
            additionalReplyContext.setText(comments.get(2).getContext());
        }
    }

    private void setupImageList(LRecyclerView rvImages,
                                final List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean.OrderItemEvaluateDetailImgBean> images) {
        // Uses three columns, so seven images, for example, lay out as rows of 3, 3 and 1.
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        EvaluationImageAdapter adapter = new EvaluationImageAdapter(this, images);
        // The wrapper adapter carries the footer and the item click listener, while the inner
        // EvaluationImageAdapter binds the images.
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        CommonFooter footer = new CommonFooter(this, R.layout.recyclerview_empty_footer);
        mLRecyclerViewAdapter.addFooterView(footer);
        rvImages.setAdapter(mLRecyclerViewAdapter);
        // The same LRecyclerView can be set up twice, once by showSecondComment and once by
        // showThirdComment. The decoration is added only when none is present, which keeps the
        // spacing from doubling.
        if (rvImages.getItemDecorationCount() == 0)
            rvImages.addItemDecoration(new GridItemDecoration.Builder(this)
                    .setHorizontal(R.dimen.seperator_size_y6).setVertical(R.dimen.seperator_size_x6).setColorResource(R.color.white)
                    .build());
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries of type "0" open the image viewer, and any other type is handed to
                // VideoPlayActivity by its URL.
                if (images.get(position).getType().equals("0")) {
                    ArrayList<DetailImg> data = new ArrayList<>();
                    // Every entry's URL is copied, not just the type "0" ones, so the clicked
                    // position points to the same item in the viewer list. With images [img,
                    // video, img] and position 2, the viewer starts at the third URL.
                    for (int i = 0; i < images.size(); i++) {
                        DetailImg imgData = new DetailImg();
                        imgData.setUrl(images.get(i).getUrl());
                        data.add(imgData);
                    }
                    ImgDetailsActivity.actionStart(CommentDetailsActivity.this, position, data);
                } else
                    VideoPlayActivity.actionStart(CommentDetailsActivity.this,
                            images.get(position).getUrl());

            }
        });
        // Pull refresh and load more are turned off because the whole image list is supplied in
        // one call.
        rvImages.setPullRefreshEnabled(false);
        rvImages.setLoadMoreEnabled(false);
    }

    private void initStarViews() {

        starImages.add(firstImage);
        starImages.add(secondImage);
        starImages.add(thirdImage);
        starImages.add(fourthImage);
        starImages.add(fifthImage);
        // The page title is also set here, alongside collecting the stars.
        tvTitle.setText(getResources().getString(R.string.comment_details));
    }

    /**
     * Shows the first level stars and hides the rest. Level 3 leaves indices 0 to 2 visible and 3
     * to 4 gone; a level of 5 or more shows all five, and 0 or below hides all of them.
     */
    private void showStars(int level) {
        if (starImages != null && starImages.size() > 0) {
            for (int i = 0; i < starImages.size(); i++) {
                if (i < level) {
                    starImages.get(i).setVisibility(View.VISIBLE);
                } else
                    starImages.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, in setListeners.
        switch (view.getId()) {
            case R.id.img_title_bar_back:
                finish();
                break;
        }
    }

    /**
     * Missing extras fall back to -1 for the id and false for the card flag.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        orderItemId = intent.getIntExtra("orderItemId", -1);
        isKangYangCard = intent.getBooleanExtra("isKangYangCard", false);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
