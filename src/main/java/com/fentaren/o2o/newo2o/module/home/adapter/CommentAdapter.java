/*
 * Binds product review rows. Each row shows the reviewer's avatar and account, the review and
 * order times, the spec text, the first review with its photo or video grid, and up to three
 * further detail entries shown as a second comment, a follow-up and seller replies.
 * onBindViewHolder resets the optional parts of the row and then, by the size of the detail list,
 * calls bindFirstEvaluate, bindSecondEvaluate and bindAdditionalComment in that order. The first
 * call hides the layouts the later calls show, so that order matters. Each media list goes through
 * bindCommentImages into a three-column nested grid. A click there opens an image viewer or, after
 * a background check, a video player, and each row's expand state lives only in the visibility of
 * its showLayout view.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.ItemDecoration.GridItemDecoration;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.interfaces.OnItemClickListener;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerView;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.recyclerview.LRecyclerViewAdapter;
import com.fentaren.o2o.newo2o.customview.lRecyclerView.view.CommonFooter;
import com.fentaren.o2o.newo2o.module.home.activity.ImgDetailsActivity;
import com.fentaren.o2o.newo2o.module.home.activity.VideoPlayActivity;
import com.fentaren.o2o.newo2o.module.home.bean.DetailImg;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;
import com.fentaren.o2o.newo2o.utils.TimeUtils;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read resources, load images and start activities.
     */
    private Context context;
    /**
     * Null until setData is called; addData appends to it directly, so setData must come first.
     */
    private List<ProductDetailsCommentListModel.DataBean.CommmentBean> comments;

    /**
     * Starts with no list, so the adapter reports no rows until setData is called.
     */
    public CommentAdapter(Context context) {
        this.context = context;

    }

    /**
     * The list held before is emptied and then the new one is stored by reference, so a caller
     * still holding the old list sees it empty. Passing null leaves the adapter with no rows.
     */
    public void setData(List<ProductDetailsCommentListModel.DataBean.CommmentBean> comments) {
        if (this.comments != null) {
            this.comments.clear();
        }
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place and refreshes; with no list held yet it only refreshes.
     */
    public void clearData() {
        if (this.comments != null) {
            this.comments.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list and refreshes every row rather than only the new range.
     */
    public void addData(List<ProductDetailsCommentListModel.DataBean.CommmentBean> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated unattached; all of a review's content is set in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_content_layout, parent, false);

        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener created below can use this holder.
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.user_avatar);
        Glide.with(context).load(comments.get(position).getHeadImage())
                .apply(options)
                .into(viewHolder.avatar);

        // The follow-up area is collapsed and its toggle text and icon are set to the expand state
        // on every bind, so a recycled row never opens already expanded. The click listener is
        // also replaced on each bind.
        viewHolder.showLayout.setVisibility(View.GONE);
        viewHolder.showAdditionalText.setText(context.getResources().getString(R.string.zhankai_comment));
        viewHolder.showAdditionalIcon.setImageResource(R.mipmap.pingjia_zhankai_icon);
        viewHolder.userName.setText(maskAccount(comments.get(position).getUserAccount()));
        // Accounts containing an @ go through PhoneUtils.dealWithEmail and all others through
        // dealWithPhone; this is the text the row ends up showing.
        viewHolder.userName.setText(comments.get(position).getUserAccount().contains("@") ? PhoneUtils.dealWithEmail(comments.get(position).getUserAccount()) : PhoneUtils.dealWithPhone(comments.get(position).getUserAccount()));
        // The creation time is shown as two TimeUtils formats of the same timestamp joined by two
        // spaces.
        viewHolder.time.setText(TimeUtils.getYearMonthDayHour2(comments.get(position).getCreateTime()) + "  " + TimeUtils.getYearMonthDayHour3(comments.get(position).getCreateTime()));
        //若没有别的规格说明  就将TextView都设置为gone
        if (!TextUtils.isEmpty(comments.get(position).getPdtDest())) {
            viewHolder.sku.setVisibility(View.VISIBLE);
            viewHolder.sku.setText(comments.get(position).getPdtDest());
        } else {
            viewHolder.sku.setVisibility(View.GONE);
        }
        // The order time uses the same two-part format after a fixed label.
        viewHolder.orderTime.setText("购买时间：" + TimeUtils.getYearMonthDayHour2(comments.get(position).getOrderTime()) + "  " + TimeUtils.getYearMonthDayHour3(comments.get(position).getOrderTime()));


        // A recycled row is cleared first, since a detail list that binds nothing leaves it as
        // it was.
        viewHolder.content.setText("");
        viewHolder.commentPics.setVisibility(View.GONE);
        viewHolder.sellerReplyLayout.setVisibility(View.GONE);
        viewHolder.additionalCommentLayout.setVisibility(View.GONE);
        viewHolder.additionalSellerLayout.setVisibility(View.GONE);
        viewHolder.showAdditionalLayout.setVisibility(View.GONE);
        // Detail entries are bound only when the list exists, is non-empty and its first entry is
        // not null; otherwise the row keeps the cleared state set above.
        if (comments.get(position).getGoodsEvaluateListDetail() != null && comments.get(position).getGoodsEvaluateListDetail().size() > 0 && comments.get(position).getGoodsEvaluateListDetail().get(0) != null) {
            List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> listDetailBeen = comments.get(position).getGoodsEvaluateListDetail();
            // The list size decides what is bound. Index 0 is the first comment, 1 is the second
            // entry, 2 is the follow-up entry, and 3 is always shown as a reply to the follow-up.
            // Sizes above 4 match no case, so no entry is bound and the row stays cleared.
            switch (listDetailBeen.size()) {
                case 1:
                    bindFirstEvaluate(viewHolder, listDetailBeen);
                    break;
                case 2:
                    bindFirstEvaluate(viewHolder, listDetailBeen);
                    bindSecondEvaluate(viewHolder, listDetailBeen);
                    // bindFirstEvaluate hides the toggle, so it is shown again here, after the
                    // entries have been bound.
                    viewHolder.showAdditionalLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    bindFirstEvaluate(viewHolder, listDetailBeen);
                    bindSecondEvaluate(viewHolder, listDetailBeen);
                    bindAdditionalComment(viewHolder, listDetailBeen);
                    viewHolder.showAdditionalLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    bindFirstEvaluate(viewHolder, listDetailBeen);
                    bindSecondEvaluate(viewHolder, listDetailBeen);
                    bindAdditionalComment(viewHolder, listDetailBeen);
                    viewHolder.showAdditionalLayout.setVisibility(View.VISIBLE);
                    viewHolder.additionalSellerLayout.setVisibility(View.VISIBLE);
                    viewHolder.additionalSeller.setText(listDetailBeen.get(3).getEvaluateName());
                    viewHolder.additionalReplyContext.setText(listDetailBeen.get(3).getContext());
                    break;
            }
        }

        //追加评论的点击展开事件
        viewHolder.showAdditionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row keeps its own state in its follow-up layout: a shown layout means the
                // row is expanded, so this click collapses it.
                boolean isChecked = viewHolder.showLayout.getVisibility() == View.VISIBLE;
                // The layout, the toggle text and the icon switch together, so collapsing shows
                // the zhankai text and icon and expanding shows the shouqi ones.
                viewHolder.showLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                viewHolder.showAdditionalText.setText(isChecked ? context.getResources().getString(R.string.zhankai_comment) : context.getResources().getString(R.string.shouqi_comment));
                viewHolder.showAdditionalIcon.setImageResource(isChecked ? R.mipmap.pingjia_zhankai_icon : R.mipmap.pingjia_shouqi_icon);
            }
        });
    }

    /**
     * 绑定追评信息
     */
    private void bindAdditionalComment(CommentViewHolder viewHolder, final List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> listDetailBeen) {
        // Entry 2 with user type "0" goes to the follow-up comment views with its own media grid;
        // any other user type fills the follow-up seller reply views. A null user type would make
        // equals throw.
        if (listDetailBeen.get(2).getUserType().equals("0")) {
            viewHolder.additionalCommentLayout.setVisibility(View.VISIBLE);
            viewHolder.additionalComment.setText(listDetailBeen.get(2).getContext());
            // The follow-up media grid is shown only when the entry has at least one image or
            // video. It is hidden otherwise, so a recycled row does not keep its old grid.
            if (listDetailBeen.get(2).getOrderItemEvaluateDetailImg() != null && listDetailBeen.get(2).getOrderItemEvaluateDetailImg().size() > 0) {
                viewHolder.additionalComments.setVisibility(View.VISIBLE);
                bindCommentImages(viewHolder.additionalComments, listDetailBeen.get(2).getOrderItemEvaluateDetailImg());
            } else {
                viewHolder.additionalComments.setVisibility(View.GONE);
            }
        } else {
            viewHolder.additionalSellerLayout.setVisibility(View.VISIBLE);
            viewHolder.additionalSeller.setText(listDetailBeen.get(2).getEvaluateName());
            viewHolder.additionalReplyContext.setText(listDetailBeen.get(2).getContext());
        }
    }

    /**
     * 绑定第二条评论
     */
    private void bindSecondEvaluate(CommentViewHolder viewHolder, final List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> listDetailBeen) {
        // Entry 1 with user type "0" fills the same follow-up comment views that
        // bindAdditionalComment uses, so when entries 1 and 2 both have that type, the later
        // call's text and media are the ones shown. Any other type fills the first seller reply
        // views.
        if (listDetailBeen.get(1).getUserType().equals("0")) {
            viewHolder.additionalCommentLayout.setVisibility(View.VISIBLE);
            viewHolder.additionalComment.setText(listDetailBeen.get(1).getContext());
            if (listDetailBeen.get(1).getOrderItemEvaluateDetailImg() != null && listDetailBeen.get(1).getOrderItemEvaluateDetailImg().size() > 0) {
                viewHolder.additionalComments.setVisibility(View.VISIBLE);
                bindCommentImages(viewHolder.additionalComments, listDetailBeen.get(1).getOrderItemEvaluateDetailImg());
            } else {
                viewHolder.additionalComments.setVisibility(View.GONE);
            }
        } else {
            viewHolder.sellerReplyLayout.setVisibility(View.VISIBLE);
            viewHolder.sellerName.setText(listDetailBeen.get(1).getEvaluateName());
            viewHolder.sellerContext.setText(listDetailBeen.get(1).getContext());
        }
    }

    /**
     * 绑定第一条评论
     */
    private void bindFirstEvaluate(CommentViewHolder viewHolder, final List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean> listDetailBeen) {
        // Fills the main review text and media grid from entry 0, then hides every secondary
        // layout, so the second and follow-up entries must be bound after this call.
        viewHolder.content.setText(listDetailBeen.get(0).getContext());
        if (listDetailBeen.get(0).getOrderItemEvaluateDetailImg() != null && listDetailBeen.get(0).getOrderItemEvaluateDetailImg().size() > 0) {
            viewHolder.commentPics.setVisibility(View.VISIBLE);
            bindCommentImages(viewHolder.commentPics, listDetailBeen.get(0).getOrderItemEvaluateDetailImg());
        } else {
            viewHolder.commentPics.setVisibility(View.GONE);
        }
        viewHolder.sellerReplyLayout.setVisibility(View.GONE);
        viewHolder.additionalCommentLayout.setVisibility(View.GONE);
        viewHolder.additionalSellerLayout.setVisibility(View.GONE);
        viewHolder.showAdditionalLayout.setVisibility(View.GONE);
    }


    /**
     * 加载评论图片或视频
     *
     * @param commentPics 展示图片的RecyclerView
     * @param imgBeen     图片视频列表
     */
    private void bindCommentImages(final LRecyclerView commentPics, final List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean.OrderItemEvaluateDetailImgBean> imgBeen) {
        // A new three-column layout manager and a new adapter are set on each call, so a recycled
        // row's grid is replaced in full by the current entry's media.
        commentPics.setLayoutManager(new GridLayoutManager(context, 3));
        EvaluationImageAdapter commentsAdapter = new EvaluationImageAdapter(context, imgBeen);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(commentsAdapter);
        lRecyclerViewAdapter.addFooterView(new CommonFooter(context, R.layout.recyclerview_empty_footer));
        commentPics.setAdapter(lRecyclerViewAdapter);
        // A recycled holder already has its spacing.
        if (commentPics.getItemDecorationCount() == 0) {
            commentPics.addItemDecoration(new GridItemDecoration.Builder(context)
                    .setHorizontal(R.dimen.seperator_size_y6)
                    .setVertical(R.dimen.seperator_size_x6)
                    .setColorResource(R.color.white)
                    .build());
        }
        // The click position is used directly as an index into imgBeen.
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Media type "0" is handled as an image: the URL of every entry, with the clicked
                // position, goes to ImgDetailsActivity so the viewer can page through the whole
                // set. Any other type is handled as a video.
                if (imgBeen.get(position).getType().equals("0")) {
                    ArrayList<DetailImg> detailImgs = new ArrayList<>();
                    for (int i = 0; i < imgBeen.size(); i++) {
                        DetailImg img = new DetailImg();
                        img.setUrl(imgBeen.get(i).getUrl());
                        detailImgs.add(img);
                    }
                    ImgDetailsActivity.actionStart(context, position, detailImgs);
                } else {
                    final String url = imgBeen.get(position).getUrl();
                    // The frame is read on a worker thread, and the answer comes back to the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = null;
                            try {
                                bitmap = PhoneUtils.retriveVideoFrameFromVideo(url);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            // A frame that can be read marks the video as playable; a null frame
                            // or an error shows the video_illigel toast instead.
                            final boolean playable = bitmap != null;
                            commentPics.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (playable) {
                                        VideoPlayActivity.actionStart(context, url);
                                    } else {
                                        ToastUtil.showToast(context, context.getResources().getString(R.string.video_illigel));
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        // The nested grid shows a fixed list, so pull-to-refresh and load-more are turned off.
        commentPics.setPullRefreshEnabled(false);
        commentPics.setLoadMoreEnabled(false);
    }


    /**
     * 将账户中间的字符换成*
     *
     * @return 处理后的账户
     */
    private String maskAccount(String account) {
        // Accounts shorter than six characters lose the middle character to one star, e.g. abcde
        // becomes ab*de, and an empty account becomes *. Longer ones keep length/2 - 2 leading
        // characters, add four stars and keep everything from length/2 + 2 on; e.g. abcdefghij
        // (10) gives abc****hij and abcdef gives a****f. A null account throws.
        return (account.length() < 6) ? account.substring(0, account.length() / 2) +
                "*" + ((account.length() / 2 + 1 > account.length()) ? "" : account.substring(account.length() / 2 + 1))
                : account.substring(0, account.length() / 2 - 2) +
                "****" + ((account.length() / 2 + 2 > account.length()) ? "" : account.substring(account.length() / 2 + 2));
    }

    @Override
    public int getItemCount() {
        // With no list set yet there are no rows.
        if (comments != null) {
            return comments.size();
        } else {
            return 0;
        }
    }


    /**
     * Holds every view a review row can change; onBindViewHolder resets the optional ones on each
     * bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView userName;
        private TextView time;
        private TextView content;
        private final TextView sku;
        private final TextView orderTime;
        private TextView showAdditionalText;
        private LRecyclerView commentPics;
        private LRecyclerView additionalComments;
        private ImageView showAdditionalIcon;
        private RelativeLayout showAdditionalLayout;
        private LinearLayout sellerReplyLayout;
        private TextView sellerName;
        private TextView sellerContext;
        private LinearLayout additionalCommentLayout;
        private TextView additionalComment;
        private LinearLayout additionalSellerLayout;
        private TextView additionalSeller;
        private TextView additionalReplyContext;
        private LinearLayout showLayout;

        /**
         * Each view is looked up once per inflated row, by id in comment_content_layout.
         */
        public CommentViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.iv_icon);
            userName = (TextView) view.findViewById(R.id.tv_user_name);
            time = (TextView) view.findViewById(R.id.tv_time);
            content = (TextView) view.findViewById(R.id.tv_content);
            sku = (TextView) view.findViewById(R.id.tv_sku);
            orderTime = (TextView) view.findViewById(R.id.tv_order_time);
            showAdditionalText = (TextView) view.findViewById(R.id.tv_show_additional);
            commentPics = (LRecyclerView) view.findViewById(R.id.recyc_comment_pic);
            additionalComments = (LRecyclerView) view.findViewById(R.id.rl_additional_comment);
            showAdditionalIcon = (ImageView) view.findViewById(R.id.iv_show_additional);
            showAdditionalLayout = (RelativeLayout) view.findViewById(R.id.rl_show_additional);
            sellerReplyLayout = (LinearLayout) view.findViewById(R.id.ll_selle_reply);
            sellerName = (TextView) view.findViewById(R.id.tv_seller);
            sellerContext = (TextView) view.findViewById(R.id.tv_seller_context);
            additionalCommentLayout = (LinearLayout) view.findViewById(R.id.ll_additional_comment);
            additionalComment = (TextView) view.findViewById(R.id.tv_additional_comment);
            additionalSellerLayout = (LinearLayout) view.findViewById(R.id.ll_additional_selle_reply);
            additionalSeller = (TextView) view.findViewById(R.id.tv_additional_seller);
            additionalReplyContext = (TextView) view.findViewById(R.id.tv_addtional_reply_context);
            showLayout = (LinearLayout) view.findViewById(R.id.ll_show);
        }
    }
}
