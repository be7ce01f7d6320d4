/*
 * Performs navigation and account actions chosen by data.type in the bridge message: "home" opens
 * HomeActivity, "backpage" steps the detail page back, "autologin" and "loginout" call
 * UserManager, and "login" either opens LoginActivity or, when a user is already logged in,
 * answers with that user as Gson JSON. Unknown or empty types do nothing.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;
import android.content.Intent;

import cn.tormezo.ticket.activity.HomeActivity;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge.ResponseCallback;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.utils.ToastUtil;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

class PushWithDetailsHandler extends WebViewJavascriptBridge.BaseHandler {
  public final static String NAME = "PushWithDetails";

  private Activity activity;


  public PushWithDetailsHandler(Activity activity) {
    name = NAME;
    this.activity = activity;
  }

  @Override
  public void handleMessage(Object data, ResponseCallback callback) {
    if (data == null) {
      return;
    }
    try {
      System.out.print(">>11>> " + data.toString());

      String type = new JSONObject(data.toString()).optJSONObject("data").optString("type", "");

      if (type.equals("home")) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
      } else if (type.equals("backpage")) {
        // Requires the installing activity to be a WebViewDetailActivity; any other activity makes
        // this cast throw ClassCastException, which the bridge catches and logs.
        WebViewDetailActivity webActivity = (WebViewDetailActivity) activity;
        webActivity.goBack();
      } else if (type.equals("autologin")) {
        UserManager.getInstance().autoLogin();
      } else if (type.equals("loginout")) {
        UserManager.getInstance().logout();
        ToastUtil.show("退出成功");
      } else if (type.equals("login")) {
        // When no user is logged in the page gets no reply here; the login screen opens instead.
        if (! UserManager.getInstance().isLoggedIn()) {
          Intent intent = new Intent(activity, LoginActivity.class);
          activity.startActivity(intent);
        } else {
          if (callback != null) {
            Gson gson = new Gson();
            // The user is serialized here, so the page receives a JSON string rather than an
            // object.
            String userInfo = gson.toJson(UserManager.getInstance().getCurrentUser());
            callback.onCallback(userInfo);
          }
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
