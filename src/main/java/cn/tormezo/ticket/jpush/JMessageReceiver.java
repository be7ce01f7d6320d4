/*
 * Handles JPush custom-message broadcasts. When a user is logged in, it turns the message and its
 * JSON extras into a PushBean stamped with the user's aid, stores it in
 * BaseApp.pushMessageManager, then posts an EventMessage so open screens can react.
 */
package cn.tormezo.ticket.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.helper.EventMessage;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.UserManager;
import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each JPush custom message of the logged-in user and tells the open screens of it.
 */
public class JMessageReceiver extends BroadcastReceiver {

    public static final String NEW_MESSAGE_SIGN = "jpush_new_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and broadcasts while logged out, are dropped, so nothing is stored
        // without an account to attach it to.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                || !UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Bundle bundle = intent.getExtras();
        PushBean message = new PushBean();
        message.setAccountId(UserManager.getInstance().getCurrentUser().getUser_info().getAid());
        message.setMessage(bundle.getString(JPushInterface.EXTRA_MESSAGE, ""));
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!ResourceUtils.isEmpty(extras)) {
            try {
                JSONObject extrasJson = new JSONObject(extras);
                // optString gives "" and optBoolean gives false for missing keys. Malformed extras
                // only skip these three fields; the message is still stored and posted.
                message.setType(extrasJson.optString("type"));
                message.setOrderNo(extrasJson.optString("orderNo"));
                message.setIsapprove(extrasJson.optBoolean("isapprove"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        BaseApp.pushMessageManager.addPushMessage(message);
        EventBus.getDefault().post(new EventMessage(NEW_MESSAGE_SIGN, bundle));
    }
}
