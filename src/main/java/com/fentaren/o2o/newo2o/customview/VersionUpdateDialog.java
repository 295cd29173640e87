/*
 * An app-update prompt showing a version title and release notes, with a confirm button and an
 * optional cancel button. The constructor normalises the version and the text, then initViews
 * inflates the layout, fills it and applies the update type. Clicks go to the listener, which
 * decides whether to close the dialog, since onClick never dismisses it.
 */
package com.fentaren.o2o.newo2o.customview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentaren.o2o.newo2o.R;

/**
 * Description:版本升级dialog
 */

public class VersionUpdateDialog extends Dialog implements View.OnClickListener {
    private VersionUpdateListener listener;
    private String version;
    private String content;
    /**
     * 更新类型
     */
    private int updateType;

    public VersionUpdateDialog(@NonNull Context context, VersionUpdateListener listener, String version, String content
            , int updateType) {
        super(context, R.style.dialog_style);
        this.listener = listener;
        this.version = version;
        this.content = content;
        this.updateType = updateType;

        // Example: "2.3.1" becomes "V2.3.1"; a null or empty version gives an empty title rather
        // than a bare "V".
        if (TextUtils.isEmpty(version)) {
            this.version = "";
        } else {
            this.version = "V" + version;
        }

        // A null or empty text falls back to the default update string resource.
        if (TextUtils.isEmpty(content)) {
            this.content = context.getString(R.string.version_update_content);
        }

        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_version_update);

        TextView tvTitle = (TextView) findViewById(R.id.dialog_version_update_title_tv);
        TextView tvContent = (TextView) findViewById(R.id.dialog_version_update_content_tv);
        TextView tvCancel = (TextView) findViewById(R.id.dialog_version_update_tv_cancel);
        TextView tvConfirm = (TextView) findViewById(R.id.dialog_version_update_tv_confirm);

        View tvDivider = findViewById(R.id.dialog_version_update_divider);

        tvTitle.setText(version);
        tvContent.setText(content);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // 类型 0：隐藏取消按钮且不可取消
        if (updateType == 0) {
            tvCancel.setVisibility(View.GONE);
            tvDivider.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvDivider.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        // listener is called without a null check, so the constructor must receive a non-null
        // listener.
        switch (v.getId()) {
            case R.id.dialog_version_update_tv_cancel:
                listener.onCancel(this, v);
                break;
            case R.id.dialog_version_update_tv_confirm:
                listener.onConfirm(this, v);
                break;
            default:
                break;
        }
    }


    public interface VersionUpdateListener {
        /**
         * 取消升级
         *
         * @param dialog
         */
        void onCancel(Dialog dialog, View view);

        /**
         * 确定升级
         *
         * @param dialog
         */
        void onConfirm(Dialog dialog, View view);


        /**
         * 关闭
         *
         * @param dialog
         */
        void onClose(Dialog dialog, View view);
    }
}
