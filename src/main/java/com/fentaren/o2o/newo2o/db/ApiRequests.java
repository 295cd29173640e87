/*
 * Static helpers that each build a RequestModel and hand it, together with an xUtils
 * RequestCallBack, to InterfaceRequester. requestAuth sends a refresh_token grant to /user/auth
 * and leaves response handling to the caller's handler. requestScanResult sends the scanned code
 * with its own handler, which forwards the start to the given callback and dismisses the shared
 * progress dialog when the request finishes.
 */
package com.fentaren.o2o.newo2o.db;

import com.fanwe.library.dialog.ProgressDialogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.fentaren.o2o.newo2o.http.InterfaceRequester;
import com.fentaren.o2o.newo2o.model.RequestModel;
import com.fentaren.o2o.newo2o.scan.QrcodeIndexCallback;

public class ApiRequests {

    public static void requestAuth(RequestCallBack<String> handler) {
        RequestModel model = new RequestModel(false);
        model.put("grant_type", "refresh_token");
        InterfaceRequester.getInstance().requestInterface("/user/auth", model, handler);
    }

    public static void requestScanResult(final String code, final QrcodeIndexCallback callback) {
        RequestModel model = new RequestModel(false);
        model.put("ctl", "mobile_grcode");
        model.put("pc_url", code);
        RequestCallBack<String> handler = new RequestCallBack<String>() {

            @Override
            public void onStart() {
                // The callback may be null, and only the start notification is forwarded to it.
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the progress dialog is dismissed either
                // way.
                ProgressDialogUtil.dismissProgressDialog();
            }


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        };
        InterfaceRequester.getInstance().requestInterface("", model, handler);
    }
}
