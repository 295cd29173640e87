/*
 * Callback contract for a QR-code index request: start, success with raw response and parsed
 * model, failure, finish.
 */
package com.fentaren.o2o.newo2o.scan;

import com.lidroid.xutils.http.ResponseInfo;
import com.fentaren.o2o.newo2o.model.act.Mobile_qrcode_indexActModel;

public interface QrcodeIndexCallback {
    void onStart();

    void onSuccess(ResponseInfo<String> responseInfo,Mobile_qrcode_indexActModel model);

    void onFailure();

    void onFinish();

}
