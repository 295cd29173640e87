/*
 * Shows the pictures and videos attached to a product comment. An entry whose type is "0" has its
 * URL loaded straight into the image view by Glide. Any other type counts as a video: the play
 * icon and placeholder show at once, and a new thread reads a frame from the URL through
 * PhoneUtils. The thread then posts back to the image view to load that frame. The URL stored as a
 * tag on the image view ties each late frame to the binding that asked for it.
 */
package com.fentaren.o2o.newo2o.module.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.module.home.bean.ProductDetailsCommentListModel;
import com.fentaren.o2o.newo2o.utils.PhoneUtils;

import java.util.List;

public class EvaluationImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean.OrderItemEvaluateDetailImgBean> data;


    public EvaluationImageAdapter(Context context, List<ProductDetailsCommentListModel.DataBean.CommmentBean.GoodsEvaluateListDetailBean.OrderItemEvaluateDetailImgBean> data) {

        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout width and height attributes are not
        // applied and RecyclerView gives the item default layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.comment_image_item_layout, null);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ImageViewHolder vh = (ImageViewHolder) holder;
       //占位图
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.shouye_cpzs2_zwt_pic);
        // Hidden first so a holder reused from a video entry does not keep the play icon on a
        // picture.
        vh.playIcon.setVisibility(View.GONE);
        // Marks which entry the holder shows, so a late video frame lands only on its own entry.
        vh.image.setTag(R.id.iv_comment, data.get(position).getUrl());
       //如果type为0 则是图片类型
        if (data.get(position).getType().equals("0")) {
            Glide.with(context).load(data.get(position).getUrl()).apply(options).into(vh.image);
        } else {
            //视频文件先更新UI 然后再去获取视频缩略图
            vh.playIcon.setVisibility(View.VISIBLE);
            // The placeholder shows (and replaces an earlier load of a recycled holder) until the
            // frame, read on a worker thread, arrives.
            Glide.with(context).load("").apply(options).into(vh.image);
            final String url = data.get(position).getUrl();
            // Each bind of a video entry starts its own thread; a holder rebound while a read is
            // running simply gets a second thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    // Any failure, including errors, is caught so the thread still posts back,
                    // with a null frame.
                    try {
                        bitmap = PhoneUtils.retriveVideoFrameFromVideo(url);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    final Bitmap frame = bitmap;
                    vh.image.post(new Runnable() {
                        @Override
                        public void run() {
                            // A holder bound to another entry meanwhile keeps that entry's picture.
                            if (vh.image.getTag(R.id.iv_comment) == url) {
                                // A null frame falls back to the same empty load used before the
                                // read began, so the placeholder stays.
                                Glide.with(context).load(frame == null ? "" : frame).apply(options).into(vh.image);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (data != null) {

            return data.size();
        } else {

            return 0;
        }
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView playIcon;

        public ImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_comment);
            playIcon = view.findViewById(R.id.iv_play);
        }
    }

}
