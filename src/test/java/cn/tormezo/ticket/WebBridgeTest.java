/*
 * Exercises the in-app web page screens and the JavaScript bridge between page script and native
 * handlers. A page opens from a "url" extra, and the SuperWebView loads it with the user's token
 * header and a Base64 JSON environment header. The WebViewClient callbacks drive the loading and
 * error views, and special schemes are sent to other apps. Page script posts JSON messages to the
 * interface named NativeJavascriptBridge. Handlers answer by evaluating
 * WebViewJavascriptBridge._handleMessageFromAndroid with the caller's callbackId as responseId,
 * and answers produced before onPageFinished wait until it runs. Payment handlers answer later,
 * from Alipay's PayTask or from the WeChat pay entry activity.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.tormezo.ticket.activity.HomeActivity;
import cn.tormezo.ticket.activity.LoginActivity;
import cn.tormezo.ticket.activity.PhotoGalleryActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity;
import cn.tormezo.ticket.activity.WebViewDetailActivity2;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.bridge.LogicHandlers;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.SuperWebView;
import cn.tormezo.ticket.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebBridgeTest extends AppTestBase {

    private static final String PAGE = "https://h5.travel-booking.example/order/list";

    /**
     * The controller is returned so a test can drive pause, stop and destroy itself.
     */
    private ActivityController<WebViewDetailActivity> open(String url) {
        Intent intent = new Intent(app, WebViewDetailActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebViewDetailActivity.class, intent).setup();
    }

    /**
     * Both detail screens use the same R.id.webview, so one lookup serves either.
     */
    private static SuperWebView webView(android.app.Activity page) {
        return (SuperWebView) page.findViewById(R.id.webview);
    }

    /** What the page's script sends through NativeJavascriptBridge.handleMessage. */
    private static void send(SuperWebView webView, String json) {
        ((WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("NativeJavascriptBridge"))
                .handleMessage(json);
        idle();
    }

    /**
     * Calls onPageFinished as the WebView would. That injects the bridge script and releases any
     * answers held back while loading.
     */
    private static void finishLoading(SuperWebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        idle();
    }

    @Test
    public void pageLoadsWithTheUsersHeadersAndShowsLoadingAndErrors() throws Exception {
        // The login token goes out both as the "app-token" header and as a cookie on the root.
        // USERENV is Base64 (NO_WRAP) of a UTF-8 JSON text naming the platform and app version.
        UserInfo user = logIn(account("li", "pw"));
        WebViewDetailActivity page = open(AppConfig.root + "/order/list").get();
        SuperWebView webView = webView(page);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(AppConfig.root + "/order/list", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(user.getApp_token(), headers.get("app-token"));
        String env = new String(Base64.decode(headers.get("USERENV"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(env.contains("\"platform\":\"android\"") && env.contains("\"app_version\":\"1.0.0\""));
        assertTrue(CookieManager.getInstance().getCookie(AppConfig.root).contains("app-token=" + user.getApp_token()));

        // onPageStarted shows the loading view, and an error with code -2 shows the error view.
        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(webView, AppConfig.root + "/order/list", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        client.onReceivedError(webView, -2, "offline", AppConfig.root + "/order/list");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_error).getVisibility());
        // Loading another URL first proves that btn_reload reloads the original page rather than
        // the current one, and that it hides the error view.
        webView.loadUrl("about:blank");
        page.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.layout_error).getVisibility());
        assertEquals(AppConfig.root + "/order/list", shadow.getLastLoadedUrl());
        client.onPageFinished(webView, AppConfig.root + "/order/list");
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        // A page with a loading view and no error view still shows it loading.
        webView.setLoadErrorView(null);
        client.onPageStarted(webView, AppConfig.root + "/order/list", null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void linksGoToTheirAppsAndLeavingDestroysThePage() {
        ActivityController<WebViewDetailActivity> controller = open(PAGE);
        WebViewDetailActivity page = controller.get();
        SuperWebView webView = webView(page);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // tel, mailto and alipays links return true so the WebView does not load them; each starts
        // an intent instead (dial, send-to, and one carrying the link as data). An ordinary page
        // link returns false and stays in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:a@b.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(page).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, PAGE + "?p=2"));

        // The pay handler stays registered on EventBus while the page lives. Back finishes the
        // page, and destroy both unregisters the handler and destroys the WebView.
        assertTrue(EventBus.getDefault().isRegistered(LogicHandlers.orderPayHandler));
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(LogicHandlers.orderPayHandler));
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void secondPageScreenShowsTheTitle() {
        // WebViewDetailActivity2 puts the "title" extra into nav_titile and loads the given URL.
        Intent intent = new Intent(app, WebViewDetailActivity2.class).putExtra("url", PAGE).putExtra("title", "春季特惠");
        WebViewDetailActivity2 page = Robolectric.buildActivity(WebViewDetailActivity2.class, intent).setup().get();
        assertEquals("春季特惠", ((TextView) page.findViewById(R.id.nav_titile)).getText().toString());
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersOnlyOnThePagesHost() {
        // A host matches when it is the page's domain or a subdomain of it, so a host that merely
        // ends in the same letters fails, and null fails.
        assertTrue(WebViewJavascriptBridge.checkIsInjectedHost(PAGE));
        assertTrue(WebViewJavascriptBridge.checkIsInjectedHost("https://travel-booking.example/"));
        assertFalse(WebViewJavascriptBridge.checkIsInjectedHost("https://eviltravel-booking.example/"));
        assertFalse(WebViewJavascriptBridge.checkIsInjectedHost(null));
        // AppConfig.enabled lets any host through. It is a shared static, so it is reset before
        // the next step.
        AppConfig.enabled = true;
        assertTrue(WebViewJavascriptBridge.checkIsInjectedHost("https://other.example/"));
        AppConfig.enabled = false;

        // On an off-host page no interface is registered, and even a message handed straight to
        // its bridge shows no toast.
        SuperWebView offHost = webView(open("https://other.example/").get());
        assertNull(shadowOf(offHost).getJavascriptInterface("NativeJavascriptBridge"));
        offHost.getBridge().handleMessage("{\"handlerName\":\"userShowAlert\",\"data\":{\"message\":\"hi\"}}");
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        SuperWebView webView = webView(open(PAGE).get());
        finishLoading(webView);
        // The bridge code is injected Base64-encoded inside atob('...'). The test cuts it out
        // after the 6 characters of "atob('" and up to "')", then decodes it.
        String injected = shadowOf(webView).getLastEvaluatedJavascript();
        int start = injected.indexOf("atob('") + 6;
        String script = injected.substring(start, injected.indexOf("')", start));
        assertTrue(new String(Base64.decode(script, Base64.NO_WRAP), StandardCharsets.UTF_8)
                .contains("_handleMessageFromAndroid"));
        // userShowAlert shows its message as a toast.
        send(webView, "{\"handlerName\":\"userShowAlert\",\"data\":{\"message\":\"保存成功\"}}");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeRoutesAnswersThroughTheStartupQueueAndCallbackIds() {
        logIn(account("li", "pw"));
        SuperWebView webView = webView(open(PAGE).get());
        // Sent before loading ends, so the answer is held and nothing has been evaluated yet.
        send(webView, "{\"handlerName\":\"PushWithDetails\",\"callbackId\":\"cb_js_1\",\"data\":{\"type\":\"login\"}}");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        finishLoading(webView);
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        // The answer JSON sits inside a single-quoted script string, so its quotes arrive escaped.
        // It echoes cb_js_1 as responseId and carries the account id.
        assertTrue(answer.startsWith("WebViewJavascriptBridge._handleMessageFromAndroid('{\\\"responseId\\\":\\\"cb_js_1\\\""));
        assertTrue(answer.contains("a-li"));

        // A message with a callbackId but no handlerName gets a "no handler implementation"
        // answer. An unknown handlerName gets no answer carrying its callbackId.
        send(webView, "{\"callbackId\":\"cb_js_2\",\"data\":{}}");
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("no handler implementation"));
        send(webView, "{\"handlerName\":\"nobody\",\"callbackId\":\"cb_js_3\",\"data\":{}}");
        assertFalse(shadowOf(webView).getLastEvaluatedJavascript().contains("cb_js_3"));

        // The one-element array lets the lambda store the reply, since it can only capture a final
        // reference. Native calls number their ids from "cb_1", and a page message with that
        // responseId hands responseData to the stored callback.
        final Object[] reply = new Object[1];
        webView.getBridge().callHandler("refresh", "now", response -> reply[0] = response);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\\\"callbackId\\\":\\\"cb_1\\\""));
        send(webView, "{\"responseId\":\"cb_1\",\"responseData\":\"done\"}");
        assertEquals("done", reply[0]);
    }

    @Test
    public void pushWithDetailsNavigatesAndLogsInOrOut() {
        // Without a login, the "login" type opens the login screen and "home" opens home. pushUrl
        // opens another detail page, and ShowBigImage passes idx and images as the gallery's
        // position and link list.
        WebViewDetailActivity page = open(PAGE).get();
        SuperWebView webView = webView(page);
        send(webView, "{\"handlerName\":\"PushWithDetails\",\"data\":{\"type\":\"login\"}}");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        send(webView, "{\"handlerName\":\"PushWithDetails\",\"data\":{\"type\":\"home\"}}");
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        send(webView, "{\"handlerName\":\"pushUrl\",\"data\":{\"url\":\"" + PAGE + "?id=2\"}}");
        assertEquals(PAGE + "?id=2", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        send(webView, "{\"handlerName\":\"ShowBigImage\",\"data\":{\"idx\":1,\"images\":[\"a.png\",\"b.png\"]}}");
        Intent gallery = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("currentPosition", 0));
        assertEquals("b.png", gallery.getStringArrayListExtra("pictureLinkList").get(1));

        // "loginout" logs the user out and toasts the result, and "backpage" closes the page.
        logIn(account("li", "pw"));
        send(webView, "{\"handlerName\":\"PushWithDetails\",\"data\":{\"type\":\"loginout\"}}");
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        send(webView, "{\"handlerName\":\"PushWithDetails\",\"data\":{\"type\":\"backpage\"}}");
        assertTrue(page.isFinishing());
    }

    @Test
    public void alipayAnswersThePageWithThePayResult() throws Exception {
        SuperWebView webView = webView(open(PAGE).get());
        finishLoading(webView);
        // An empty orderSn stops at the "orderInfo is empty." toast. A filled one runs PayTask
        // away from the main thread, so the test awaits the answer for cb_js_2, which carries 6001
        // when no answer is set.
        send(webView, "{\"handlerName\":\"orderPay\",\"callbackId\":\"cb_js_1\",\"data\":{\"type\":\"alipay\",\"orderSn\":\"\"}}");
        assertEquals("orderInfo is empty.", ShadowToast.getTextOfLatestToast());

        send(webView, "{\"handlerName\":\"orderPay\",\"callbackId\":\"cb_js_2\",\"data\":{\"type\":\"alipay\",\"orderSn\":\"sn=1\"}}");
        await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("cb_js_2"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("6001"));

        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "ok");
        paid.put("memo", "");
        // setAnswer makes PayTask return the given map for the next call, so the page receives
        // 9000. The finally block clears it so that later tests get the default again.
        PayTask.setAnswer(paid);
        try {
            send(webView, "{\"handlerName\":\"orderPay\",\"callbackId\":\"cb_js_3\",\"data\":{\"type\":\"alipay\",\"orderSn\":\"sn=2\"}}");
            await(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("cb_js_3"));
            assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("9000"));
        } finally {
            PayTask.setAnswer(null);
        }
    }

    @Test
    public void wechatPayAnswersThePageWithWechatsReply() {
        SuperWebView webView = webView(open(PAGE).get());
        finishLoading(webView);
        // A wxpay order sends the pay_info fields on to WeChat. The reply arrives through
        // WXPayEntryActivity.onResp, which finishes that activity and answers the page under the
        // original cb_js_1 with errCode -2. Only create() is needed for onResp to work.
        send(webView, "{\"handlerName\":\"orderPay\",\"callbackId\":\"cb_js_1\",\"data\":{\"type\":\"wxpay\","
                + "\"pay_info\":{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"sign\":\"s\",\"timestamp\":\"1\"}}}");

        ActivityController<WXPayEntryActivity> reply = Robolectric.buildActivity(WXPayEntryActivity.class).create();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.errStr = "cancel";
        reply.get().onResp(resp);
        idle();
        assertTrue(reply.get().isFinishing());
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer.contains("cb_js_1") && answer.contains("errCode") && answer.contains("-2"));
    }
}
