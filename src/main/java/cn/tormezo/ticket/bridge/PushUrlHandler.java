/*
 * Opens the URL named by the page in a new WebViewDetailActivity, reading it from data.url of the
 * bridge message; nothing is sent back to the page.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;
import android.content.Intent;

import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class PushUrlHandler extends WebViewJavascriptBridge.BaseHandler {

  public final static String NAME = "pushUrl";

  private Activity activity;

  public PushUrlHandler(Activity activity) {
    name = NAME;
    this.activity = activity;
  }

  @Override
  public void handleMessage(Object data, ResponseCallback callback) {
    if (data == null) {
      return;
    }
    try {
      // A missing "data" object throws NullPointerException, which passes this catch and is logged
      // by the bridge; a missing url becomes an empty string and is still launched.
      String urlStr = new JSONObject(data.toString()).optJSONObject("data").optString("url", "");

      Intent intent = new Intent(activity, WebViewDetailActivity.class);
      intent.putExtra("url", urlStr);
      activity.startActivity(intent);

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
