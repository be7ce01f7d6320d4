/*
 * Two-way message channel between a WebView page and native code. Pages on the allowed host get
 * this object as the NativeJavascriptBridge interface; their calls arrive in handleMessage, move
 * to the UI thread, and either complete a pending native callback or run a registered
 * MessageHandler. Native calls from callHandler or sendData are buffered until the first enabled
 * onPageFinished injects the WebViewJavascriptBridge.js asset, and are then delivered by running
 * _handleMessageFromAndroid in the page. The host's WebView client must call
 * shouldOverrideUrlLoading and onPageFinished, since only they enable the bridge and flush the
 * buffer.
 */
package cn.tormezo.ticket.bridge;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.tormezo.ticket.AppConfig;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/** Interface for JavaScript within WebView */
public class WebViewJavascriptBridge {
  private static final String TAG = "JSBridge";
  private static final Gson GSON = new Gson();

  private static final String BRIDGE_INTERFACE_NAME = "NativeJavascriptBridge";
  private static final String INJECT_HOST = "travel-booking.example";

  private WebView mWebView;
  private Context mContext;
  /**
   * Gates both directions: incoming calls are dropped while false, and onPageFinished neither
   * injects nor flushes.
   */
  private boolean mBridgeEnable;
  /**
   * Holds outgoing messages until the first enabled onPageFinished; it is then set to null for
   * good, which is how queueMessage knows to dispatch directly.
   */
  private Queue<Message> mStartupMessageQueue = new LinkedList<>();
  /**
   * Native callbacks waiting for a page reply, keyed by callbackId; an entry leaves only when a
   * reply with that responseId arrives.
   */
  private HashMap<String, ResponseCallback> mResponseCallbacks = new HashMap<>();
  private HashMap<String, MessageHandler> mMessageHandlers = new HashMap<>();
  private long mUniqueId = 0;
  private MessageHandler mHandler = new LogHandler();

  public WebViewJavascriptBridge(WebView webView) {
    this(webView, null);
  }

  public WebViewJavascriptBridge(WebView webView, MessageHandler handler) {
    mBridgeEnable = false;
    mWebView = webView;
    mContext = mWebView.getContext();
    if (handler != null) {
      mHandler = handler;
    }
  }

  HashMap<String, MessageHandler> getAllHandlers() {
    return mMessageHandlers;
  }

  /** Callback interface for Android invoke JavaScript code */
  public interface ResponseCallback {

    void onCallback(Object response);
  }

  /** Callback interface for JavaScript invoke Android code */
  public interface MessageHandler {
    String TAG = "MessageHandler";

    void handleMessage(Object message, ResponseCallback callback);
  }

  public abstract static class BaseHandler implements MessageHandler {
    public String name;

    public final String uniqueName() {
      return name;
    }

    protected void notifyStatus(ResponseCallback callback, String status) {
      if (callback != null) {
        Status s = new Status();
        s.status = status;
        callback.onCallback(s);
      }
    }

    @Override
    public abstract void handleMessage(Object message, ResponseCallback callback);
  }

  static class Status {
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAILURE = "failure";
    public static final String STATUS_CANCEL = "cancel";

    public String status;
  }

  static class Error {
    static final int ERROR_NO_HANDLER = 1;
    static final int ERROR_INVALID_PARAM = 2;

    public int errCode;
    public String message;
  }

  /**
   * Wire format for both directions; fields left null are omitted from the JSON because Gson skips
   * nulls by default.
   */
  private static class Message {
    String callbackId;
    String responseId;
    String handlerName;
    Object responseData;
    Object data;
  }

  @JavascriptInterface
  public void showLog(String msg) {
    Log.d(TAG, msg);
  }

  @JavascriptInterface
  public void handleMessage(final String messageJson) {
    if (!mBridgeEnable) {
      return;
    }

    final Message message = GSON.fromJson(messageJson, Message.class);
    mWebView.post(
        new Runnable() {
          @Override
          public void run() {
            String handlerName = message.handlerName;
            // Console.Log messages are logged and then still fall through to the dispatch below
            // like any other message.
            if (handlerName != null && handlerName.equals("Console.Log")) {
              showLog(message.data.toString());
            }
            // A responseId marks the page answering a native call; the callback runs once and the
            // entry is removed even if no callback was found.
            if (!TextUtils.isEmpty(message.responseId)) {
              ResponseCallback callback = mResponseCallbacks.get(message.responseId);
              if (callback != null) {
                callback.onCallback(message.responseData);
              }
              mResponseCallbacks.remove(message.responseId);
            } else {
              final String callbackId = message.callbackId;
              handlerName = message.handlerName;
              MessageHandler handler = mHandler;
              // An empty name selects mHandler; a name with no registered handler yields null, and
              // the message is dropped with only a log line.
              if (!TextUtils.isEmpty(handlerName)) {
                handler = mMessageHandlers.get(handlerName);
              }
              if (handler == null) {
                Log.e(TAG, "no available handler for name: " + handlerName);
                return;
              }
              ResponseCallback callback = null;
              // The page wants a reply only if it sent a callbackId; the reply is queued as a
              // message whose responseId echoes that id.
              if (!TextUtils.isEmpty(callbackId)) {
                callback =
                    new ResponseCallback() {
                      @Override
                      public void onCallback(Object data) {
                        Message responseMsg = new Message();
                        responseMsg.responseId = callbackId;
                        responseMsg.responseData = data;
                        queueMessage(responseMsg);
                      }
                    };
              }
              try {
                // Handlers get the full message JSON, not message.data, so each parses the "data"
                // key itself; any exception they throw is only logged and the page gets no reply.
                handler.handleMessage(messageJson, callback);
              } catch (Exception e) {
                Log.d(TAG, "handler exception:" + e.toString());
              }
            }
          }
        });
  }

  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    determineInjectJavascriptBridge(view, url);

    // Returning false lets the WebView load the URL itself; the call only updates the bridge state
    // for the new URL.
    return false;
  }

  public boolean determineInjectJavascriptBridge(WebView view, String url) {
    if (checkIsInjectedHost(url)) {
      mBridgeEnable = true;
      mWebView.addJavascriptInterface(this, BRIDGE_INTERFACE_NAME);
    } else {
      mBridgeEnable = false;
      mWebView.removeJavascriptInterface(BRIDGE_INTERFACE_NAME);
    }

    return mBridgeEnable;
  }

  public void onPageStarted(WebView webView) {
    if (webView != mWebView) {
      return;
    }
  }

  public void onPageFinished(WebView webView) {
    if (webView != mWebView) {
      return;
    }

    if (mBridgeEnable) {
      injectWebViewJavascriptBridge();
      // The queue is flushed only once per bridge; later page loads still inject the script but
      // send messages straight away. Injection goes first so the page function the queued messages
      // call exists.
      if (mStartupMessageQueue != null) {
        for (Message queuedMessage : mStartupMessageQueue) {
          dispatchMessage(queuedMessage);
        }
        mStartupMessageQueue = null;
      }
    }
  }

  public void onReceiveError(WebView webView) {
    if (webView != mWebView) {
      return;
    }
  }

  public void callHandler(String handlerName) {
    callHandler(handlerName, null, null);
  }

  public void callHandler(String handlerName, Object data) {
    callHandler(handlerName, data, null);
  }

  public void callHandler(String handlerName, Object data, ResponseCallback callback) {
    sendData(data, callback, handlerName);
  }

  public void sendData(Object data) {
    sendData(data, null, null);
  }

  public void sendData(Object data, ResponseCallback callback) {
    sendData(data, callback, null);
  }

  public void registerHandler(String handlerName, MessageHandler handler) {
    mMessageHandlers.put(handlerName, handler);
  }

  public static final boolean checkIsInjectedHost(String url) {
    if (url == null) return false;
    // With AppConfig.enabled every non-null URL matches. Otherwise the host must equal INJECT_HOST
    // or end with "." plus it: m.travel-booking.example matches, xtravel-booking.example does not.
    if (AppConfig.enabled) return true;
    Uri uri = Uri.parse(url);
    if (uri != null && uri.getHost() != null
        && (uri.getHost().equals(INJECT_HOST) || uri.getHost().endsWith("." + INJECT_HOST))) {
      return true;
    }
    return false;
  }

  private void sendData(Object data, ResponseCallback callback, String handlerName) {
    Message message = new Message();
    if (data != null) {
      message.data = data;
    }
    if (callback != null) {
      // Ids run cb_1, cb_2 and so on per bridge; the page must send the same id back as responseId
      // for the callback to fire.
      final String callbackId = "cb_" + (++mUniqueId);
      mResponseCallbacks.put(callbackId, callback);
      message.callbackId = callbackId;
    }
    if (handlerName != null) {
      message.handlerName = handlerName;
    }
    queueMessage(message);
  }

  private void queueMessage(Message message) {
    if (mStartupMessageQueue != null) {
      mStartupMessageQueue.offer(message);
    } else {
      dispatchMessage(message);
    }
  }

  private void dispatchMessage(Message message) {
    String jsonString = GSON.toJson(message);
    // escape special characters for json string
    jsonString =
        jsonString
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("\n'", "\\\n'")
            .replace("\r'", "\\\r'")
            .replace("\f'", "\\\f'")
            .replace("\u2028'", "\\u2028'")
            .replace("\u2029'", "\\u2029'");
    String javascriptCommand =
        String.format("WebViewJavascriptBridge._handleMessageFromAndroid('%s');", jsonString);
    Log.d(TAG, "dispatchMessage executing:" + javascriptCommand);
    executeJsOnWebView(mWebView, javascriptCommand);
  }

  public static void executeJsOnWebView(final WebView webView, final String js) {
    // On the main thread the script runs at once; from any other thread it is posted to the
    // WebView's UI thread. KitKat and later use evaluateJavascript, older versions a javascript:
    // URL.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        webView.evaluateJavascript(js, null);
      } else {
        webView.loadUrl("javascript:" + js);
      }
    } else {
      webView.post(
          new Runnable() {
            @Override
            public void run() {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(js, null);
              } else {
                webView.loadUrl("javascript:" + js);
              }
            }
          });
    }
  }

  private void injectWebViewJavascriptBridge() {
    try {
      InputStream is = mContext.getAssets().open("WebViewJavascriptBridge.js");
      byte[] buffer = new byte[is.available()];
      is.read(buffer);
      is.close();
      String encoded =
          Base64.encodeToString(
              buffer,
              Base64.NO_WRAP); // without new line or space, so no special character will be escaped
      // atob turns the Base64 back into the script text inside the page, and the new script
      // element runs when appended to head.
      String js =
          "(function() {"
              + "var parent = document.getElementsByTagName('head').item(0);"
              + "var script = document.createElement('script');"
              + "script.type = 'text/javascript';"
              + "script.innerHTML = window.atob('"
              + encoded
              + "');"
              + "parent.appendChild(script)})()";
      // inject the bridge script into the page head
      executeJsOnWebView(mWebView, js);
    } catch (Exception e) {
      Log.e(TAG, "inject WebViewJavascriptBridge error!");
    }
  }
}
