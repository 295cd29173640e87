// Stand-in for the WeChat SDK's API handle: WeChat is not installed here, so no request is sent (unpaid).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
