/*
 * Starts a payment requested by the page. handleMessage reads the "data" object of the bridge
 * message. For type "wxpay" it copies pay_info into a WeChatPayModel and sends a WeChat SDK PayReq
 * on a new thread; for "alipay" it hands the orderSn and the bridge callback to AliPayHelper. The
 * WeChat result comes back later as an EventBus event, and onEvent relays it through the callback
 * saved by the last handleMessage, so the instance must be registered with EventBus, which
 * LogicHandlers.install does.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;

import cn.tormezo.ticket.bean.WeChatPayModel;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge.ResponseCallback;
import cn.tormezo.ticket.pay.AliPayHelper;
import cn.tormezo.ticket.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayHandler extends WebViewJavascriptBridge.BaseHandler {

  public final static String NAME = "orderPay";
  private IWXAPI iwxapi;
  private Activity activity;

  /**
   * Reply channel for the WeChat result; it is replaced on every call with non-null data,
   * including alipay calls, and is never cleared.
   */
  private ResponseCallback mcallback = null;

  public OrderPayHandler(Activity activity) {
    name = NAME;
    this.activity = activity;
  }

  @Override
  public void handleMessage(Object data, ResponseCallback callback) {
    if (data == null) {
      return;
    }
    try {
      mcallback = callback;

      System.out.print(">>22>> " + data.toString());

      // The bridge passes the whole message JSON, so the page's arguments sit under its "data"
      // key; without that key the call ends with no reply.
      JSONObject jo = new JSONObject(data.toString()).optJSONObject("data");
      if (jo == null) return;
      String type = jo.optString("type");

      if (type.equals("wxpay")) {
        JSONObject payInfo = jo.optJSONObject("pay_info");
        if (payInfo == null) return;

        WeChatPayModel wxData = new WeChatPayModel();
        wxData.setAppid(payInfo.optString("appid"));
        wxData.setPartnerid(payInfo.optString("partnerid"));
        wxData.setPrepayid(payInfo.optString("prepayid"));
        wxData.setPackageValue(payInfo.optString("package"));
        wxData.setNoncestr(payInfo.optString("noncestr"));
        wxData.setSign(payInfo.optString("sign"));
        wxData.setTimestamp(payInfo.optString("timestamp"));

        toWXPayNotSign(wxData);
      } else if (type.equals("alipay")) {
        String orderSn = jo.optString("orderSn");
        AliPayHelper.getInstance().pay(activity, orderSn, callback);
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void toWXPayNotSign(final WeChatPayModel weChatPayModel) {
    Runnable payRunnable =
        new Runnable() {
          @Override
          public void run() {
            // The API object is created for each payment with the appid taken from the server's
            // pay_info.
            iwxapi = WXAPIFactory.createWXAPI(activity, weChatPayModel.getAppid());
            PayReq request = new PayReq();
            request.appId = weChatPayModel.getAppid();
            request.partnerId = weChatPayModel.getPartnerid();
            request.prepayId = weChatPayModel.getPrepayid();
            request.packageValue = weChatPayModel.getPackageValue();
            request.nonceStr = weChatPayModel.getNoncestr();
            request.timeStamp = weChatPayModel.getTimestamp();
            request.sign = weChatPayModel.getSign();
            iwxapi.sendReq(request);
          }
        };
    Thread payThread = new Thread(payRunnable);
    payThread.start();
  }

  @Subscribe
  public void onEvent(WXPayEntryActivity.WXPayResultEvent messageEvent) {
    if (mcallback != null) {
      // The page receives the event's toString text, not a JSON object.
      String result = messageEvent.toString();
      System.out.print(">>> wxpay result:" + result);
      mcallback.onCallback(result);
    }
  }
}
