/*
 * Activity the payment SDK starts with its result. onCreate and onNewIntent hand the intent to
 * IWXAPI, which calls back onResp. onResp posts a WXPayResultEvent on the default EventBus and
 * closes the activity. Subscribers receive errCode and errStr, and toString turns them into a JSON
 * string.
 */
package cn.tormezo.ticket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answer to a payment and hands it to the page through the EventBus.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new WXPayResultEvent(resp.errCode, resp.errStr));
        // Finishing right after posting leaves no screen of its own on top of the caller.
        finish();
    }

    public static class WXPayResultEvent {

        public final int errCode;
        public final String errStr;

        public WXPayResultEvent(int errCode, String errStr) {
            this.errCode = errCode;
            this.errStr = errStr;
        }

        @Override
        public String toString() {
            JSONObject result = new JSONObject();
            try {
                result.put("errCode", errCode);
                // A null errStr becomes an empty string, so the key is always present; if put
                // throws, the fields added so far are returned.
                result.put("errStr", errStr == null ? "" : errStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result.toString();
        }
    }
}
