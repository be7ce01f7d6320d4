/*
 * Shows the page's data.message text as a toast through ToastUtil; no reply is sent, even when the
 * page supplied a callback.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;

import cn.tormezo.ticket.bridge.WebViewJavascriptBridge.ResponseCallback;
import cn.tormezo.ticket.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class UserShowAlertHandler extends WebViewJavascriptBridge.BaseHandler {

  public final static String NAME = "userShowAlert";

  private Activity activity;

  public UserShowAlertHandler(Activity activity) {
    name = NAME;
    this.activity = activity;
  }

  @Override
  public void handleMessage(Object data, ResponseCallback callback) {
    if (data == null) {
      return;
    }
    try {
      // A missing message shows an empty toast; a missing data object throws NullPointerException,
      // which the bridge's catch logs.
      String message = new JSONObject(data.toString())
          .optJSONObject("data")
          .optString("message", "");

      ToastUtil.show(message);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
