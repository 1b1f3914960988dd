/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), which can't be had here: there
 * is no payment on this device, so every order ends unpaid, as cancelled ("6001").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
