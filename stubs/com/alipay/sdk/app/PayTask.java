// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment answers cancelled (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cancelled("用户取消支付");
    }

    /** The result map the callers read: resultStatus 6001 is "cancelled by the user". */
    static Map<String, String> cancelled(String memo) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
