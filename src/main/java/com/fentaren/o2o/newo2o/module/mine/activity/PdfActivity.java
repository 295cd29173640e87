/*
 * Shows a PDF from a URL. initViews reads the title and url extras set by actionStart, shows the
 * title, and starts a download into the app's internal files directory. The xUtils download
 * callback shows a progress dialog on start and dismisses it on success or failure. On success it
 * hands the saved file's path to loadPdf, which renders it in the PDFView. loadPdf is only reached
 * from that success callback, so nothing is rendered before the download completes. A failure
 * shows a toast unless its code is 416.
 */
package com.fentaren.o2o.newo2o.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.fentaren.o2o.newo2o.R;
import com.fentaren.o2o.newo2o.db.HttpManager;
import com.fentaren.o2o.newo2o.base.BaseActivity;
import com.fentaren.o2o.newo2o.utils.ViewInject;
import com.fentaren.o2o.newo2o.utils.ToastUtil;

import java.io.File;

public class PdfActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    /**
     * Starts this screen with both extras. readIntentExtras leaves title or url null when a key is
     * missing, and a null url still goes on to downloadPdf.
     */
    public static void actionStart(Context context, String title, String url) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @ViewInject(id = R.id.img_title_bar_back)
    private ImageView backButton;
    @ViewInject(id = R.id.tv_title)
    private TextView titleView;

    @ViewInject(id = R.id.pdf_view)
    private PDFView pdfView;//这里是pdfview的实例

    private String filesDir;

    private String url;
    private String title;

    private boolean downloading;

    @Override
    protected void initViews() {
        readIntentExtras();

        titleView.setText(title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        downloadPdf(url);
    }

    /**
     * Reads each extra only when its key is present, so a missing key leaves that field null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_TITLE)) {
            title = extras.getString(EXTRA_TITLE);
        }
        if (extras != null && extras.containsKey(EXTRA_URL)) {
            url = extras.getString(EXTRA_URL);
        }
    }

    //从本地文件加载PDF
    private void loadPdf(String path) {
        // open a file
        pdfView.fromFile(new File(path))
                .defaultPage(0) /* 默认加载第一页 */
                .enableSwipe(true)/*是否允许翻屏*/
                .swipeHorizontal(false)/*是否水平翻页*/
                .enableDoubletap(true)/*是否支持双击缩放*/
                .enableAntialiasing(true)/*是否抗锯齿*/
                .password(null)/*设置密码*/
                .scrollHandle(null)/*设置滚动条*/
                .enableAnnotationRendering(false) /* 渲染批注 */
                .spacing(0) /* 页与页之间的间隔 */
                .autoSpacing(false) /* 自动通过屏幕宽高调整间隔 */
                .pageFitPolicy(FitPolicy.WIDTH) /* 页面适配宽度 */
                .pageSnap(true) /* 翻页后对齐屏幕 */
                .pageFling(false)
                .nightMode(false) /* 是否支持夜晚模式 */
                .load();
    }

    /**
     * Takes the text after the last slash as the file name, so a url ending in /docs/a.pdf gives
     * a.pdf. A null url, or one ending in a slash (an empty name), falls back to the current time
     * in milliseconds, so the file still gets a non-empty name under filesDir.
     */
    private String fileNameFromUrl(String url) {
        String name = null;
        try {
            name = url == null ? null : url.substring(url.lastIndexOf("/") + 1);//根据url截取名称
        } finally {
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
        }
        return name;
    }

    private void downloadPdf(String url) {
        // The target path is the internal files directory plus the derived name, so two urls with
        // the same last segment resolve to the same path.
        filesDir = getFilesDir().getAbsolutePath();

        String fileName = fileNameFromUrl(url);
        String path = filesDir + File.separator + fileName;

        HttpManager.getHttpUtils().download(url, path, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                ProgressDialogUtil.showProgressDialog("\u6b63\u5728\u52a0\u8f7d...");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                final long downloadedSize = (current * 100) / total;
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ProgressDialogUtil.dismissProgressDialog();
                downloading = false;

                // Loads from the file the download reports rather than from the path built before
                // the request.
                String path = responseInfo.result.getAbsolutePath();

                LogUtils.e("\u4e0b\u8f7d\u4fdd\u5b58\u8def\u5f84\uff1a " + path);

                loadPdf(path);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ProgressDialogUtil.dismissProgressDialog();
                downloading = false;

                // HTTP 416 (range not satisfiable) returns here without a toast. Every other
                // failure, including a null exception, shows the failure toast.
                if (e != null && e.getExceptionCode() == 416) {
                    return;
                } else {
                    ToastUtil.showToast(getBaseContext(), "\u4e0b\u8f7d\u5931\u8d25");
                }
            }
        });
    }
}
