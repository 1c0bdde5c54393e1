// Stand-in for the Alipay SDK (not served): every payment answers "cancelled, not paid" unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Result status of a payment the user left without paying. */
    public static final String STATUS_CANCELLED = "6001";

    private static Map<String, String> sNextResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 call answers this map instead of "cancelled". */
    public static synchronized void setNextResult(Map<String, String> result) {
        sNextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (sNextResult != null) {
                Map<String, String> result = sNextResult;
                sNextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
