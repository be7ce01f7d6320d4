// Stand-in for the Alipay SDK's PayTask (billing, not served). No payment is made: payV2 answers
// unpaid (6001, cancelled by the user) unless a test has set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> answer;

    public PayTask(Activity activity) {
    }

    /**
     * For tests: the map the next payV2 calls answer with, or null for unpaid.
     */
    public static void setAnswer(Map<String, String> testAnswer) {
        answer = testAnswer;
    }

    /**
     * Returns at once; Alipay's payV2 blocks its thread until the payment ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (answer != null) {
            return new HashMap<>(answer);
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "用户取消");
        return unpaid;
    }
}
