/*
 * A share sheet offering four social targets and a cancel button, using the Umeng social SDK. The
 * constructor stores the web content, the result callback and an optional extra view; then
 * initViews inflates the layout and wires each option to onClick. A target click starts one
 * ShareAction for the matching platform and closes the dialog, while cancel only closes it.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.fentaren.o2o.newo2o.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private UMShareListener shareListener;
    private View customView;
    /**
     * May be null; in that case every target tap just closes the dialog without sharing.
     */
    private com.umeng.socialize.media.UMWeb shareMedia;

    public ShareDialog(@NonNull Context context, com.umeng.socialize.media.UMWeb shareMedia, UMShareListener shareListener) {
        // Shorthand with no extra view, so the code container keeps whatever visibility the layout
        // gives it.
        this(context, shareMedia, shareListener, null);
    }

    public ShareDialog(@NonNull Context context, com.umeng.socialize.media.UMWeb shareMedia, UMShareListener shareListener, View customView) {
        super(context, R.style.dialogBase);
        this.context = context;
        this.shareMedia = shareMedia;
        this.shareListener = shareListener;
        this.customView = customView;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.share_pop_layout);

        // The extra view appears only when one was given: the container is made visible and the
        // view appended to it.
        if (customView != null) {
            LinearLayout ll = (LinearLayout) findViewById(R.id.code_container);
            ll.setVisibility(View.VISIBLE);
            ll.addView(customView);
        }

        TextView wxFriend = (TextView) findViewById(R.id.tv_wx_friend);
        TextView wxquan = (TextView) findViewById(R.id.tv_wx_quan);
        TextView qqFrient = (TextView) findViewById(R.id.tv_qq_friend);
        TextView qqZone = (TextView) findViewById(R.id.tv_qq_zone);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        wxFriend.setOnClickListener(this);
        wxquan.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        qqFrient.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wx_friend:

                if (shareMedia != null) {
                    // The context is cast to Activity without a check, so this dialog must be
                    // created with an Activity or the tap throws. shareListener is handed to the
                    // SDK as the result callback.
                    new ShareAction((Activity) context)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                // Dismissal runs after share() returns and whether or not shareMedia was set, so
                // the sheet closes on every target tap.
                dismiss();

                break;
            case R.id.tv_wx_quan:

                if (shareMedia != null) {
                    // Same sequence as the first case; only the platform constant differs, as in
                    // the two cases below.
                    new ShareAction((Activity) context)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                dismiss();


                break;
            case R.id.tv_qq_friend:

                if (shareMedia != null) {
                    new ShareAction((Activity) context)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                dismiss();

                break;
            case R.id.tv_qq_zone:
                if (shareMedia != null) {
                    new ShareAction((Activity) context)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .withMedia(shareMedia)
                            .setCallback(shareListener)
                            .share();
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                // Cancel skips the SDK entirely.
                dismiss();
                break;

        }

    }

}
