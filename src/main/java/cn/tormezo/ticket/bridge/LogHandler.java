/*
 * Fallback handler the bridge uses for incoming messages that name no handler: it logs an error
 * and, if the page asked for a reply, answers with an Error whose code is ERROR_NO_HANDLER.
 */
package cn.tormezo.ticket.bridge;

import android.util.Log;

class LogHandler extends WebViewJavascriptBridge.BaseHandler {
    private String mMissedHandlerName;

    public LogHandler() {
        name = "Default";
    }

    public void setMissedHandlerName(String name) {
        mMissedHandlerName = name;
    }

    @Override
    public void handleMessage(Object data, WebViewJavascriptBridge.ResponseCallback callback) {
        // mMissedHandlerName stays null until setMissedHandlerName runs, and then the text ends
        // with "null".
        Log.e("MessageHandler", "no handler implementation for " + mMissedHandlerName);

        if (callback != null) {
            WebViewJavascriptBridge.Error error = new WebViewJavascriptBridge.Error();
            error.errCode = WebViewJavascriptBridge.Error.ERROR_NO_HANDLER;
            error.message = "no handler implementation for " + mMissedHandlerName;
            callback.onCallback(error);
        }
    }
}
