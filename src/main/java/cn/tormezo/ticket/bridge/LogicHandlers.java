/*
 * Wires the page-facing handlers into one bridge: install registers each handler under its NAME
 * and subscribes the pay handler to the default EventBus so WeChat pay results reach it, and
 * uninstall drops that subscription. install must run on a bridge before uninstall is called for
 * it.
 */
package cn.tormezo.ticket.bridge;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class LogicHandlers {

  public static final String TAG = "LogicHandlers";

  static public OrderPayHandler orderPayHandler = null;

  public static void install(WebViewJavascriptBridge bridge, Activity activity) {
    bridge.registerHandler(PushWithDetailsHandler.NAME, new PushWithDetailsHandler(activity));
    bridge.registerHandler(ShowBigImageHandler.NAME, new ShowBigImageHandler(activity));
    bridge.registerHandler(PushUrlHandler.NAME, new PushUrlHandler(activity));
    bridge.registerHandler(UserShowAlertHandler.NAME, new UserShowAlertHandler(activity));
    // Overwritten by every install, so it holds only the latest pay handler; registerEventBus
    // reads it.
    orderPayHandler = new OrderPayHandler(activity);
    bridge.registerHandler(OrderPayHandler.NAME, orderPayHandler);

    registerEventBus();
  }

  static void registerEventBus() {
    EventBus.getDefault().register(orderPayHandler);
  }

  /** Unregisters the pay handler of this bridge, so each page releases its own. */
  public static void uninstall(WebViewJavascriptBridge bridge) {
    EventBus.getDefault().unregister(bridge.getAllHandlers().get(OrderPayHandler.NAME));
  }
}
