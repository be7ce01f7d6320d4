/*
 * Lazily created singleton that runs an Alipay SDK payment and reports the outcome as JSON. pay
 * stores the callback in a shared field and runs the blocking payV2 call on a new thread. That
 * thread posts the result map to resultHandler, which builds resultStatus, result and memo into a
 * JSON string for the callback. Only one callback is kept, so if pay is called again before the
 * first payment finishes, both results go to the later callback.
 */
package cn.tormezo.ticket.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.tormezo.ticket.bridge.WebViewJavascriptBridge;
import cn.tormezo.ticket.utils.ToastUtil;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayHelper {

    private AliPayHelper(){}

    public static AliPayHelper getInstance() {
        return AliPayHelper.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AliPayHelper INSTANCE = new AliPayHelper();
    }

    private WebViewJavascriptBridge.ResponseCallback callback = null;

    public void pay(Activity activity, final String orderInfo, WebViewJavascriptBridge.ResponseCallback callback) {
        // Null or empty order info shows a toast and returns without storing the callback or ever
        // calling it.
        if(TextUtils.isEmpty(orderInfo)) {
            ToastUtil.show("orderInfo is empty.");
            return;
        }
        this.callback = callback;
        Runnable payRun = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment finishes, hence the separate thread; true asks
                // the SDK to show its loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        new Thread(payRun).start();
    }

    /**
     * Created without a Looper, so it binds to the thread that first calls getInstance, and that
     * thread must have a Looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                if(callback != null) {
                    JSONObject resultJO = new JSONObject();
                    // If a put fails, the exception is printed and the partly filled object is
                    // still sent.
                    try {
                        resultJO.put("resultStatus", payResult.getResultStatus());
                        resultJO.put("result", payResult.getResult());
                        resultJO.put("memo", payResult.getMemo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.print(">>>alipay result:" + resultJO.toString());
                    callback.onCallback(resultJO.toString());
                }
            }
        }
    };
}
