// Stand-in for the Alipay SDK's AuthTask: no Alipay here, so every sign-in answers cancelled (not authorised).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.cancelled("用户取消授权");
    }
}
