/*
 * A WebView wrapper that wires the page into a JavaScript bridge and app-level handlers. It sends
 * login and environment headers with each load and drives optional loading and error views.
 * initialize() must run before loadPage(): it applies the settings, installs PageWebViewClient,
 * and creates the bridge that loadPage dereferences. PageWebViewClient forwards page start, finish
 * and error events to the bridge, and hands payment, mail and phone links to other apps. destroy()
 * uninstalls the bridge handlers, clears cookies and nulls the bridge, so later client callbacks
 * skip the bridge.
 */
package cn.tormezo.ticket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.tormezo.ticket.bridge.LogicHandlers;
import cn.tormezo.ticket.bridge.WebViewJavascriptBridge;
import cn.tormezo.ticket.utils.ClientEnvironment;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.utils.UserManager;

import java.util.HashMap;

public class SuperWebView extends WebView {

    /**
     * Set by initialize; used to start external intents from shouldOverrideUrlLoading.
     */
    public Activity activity;
    private WebViewJavascriptBridge bridge;
    private View loadingView;
    private View loadErrorView;

    /**
     * Zero (the default) disables the minimum-height rule in onMeasure.
     */
    private int minHeight;

    /**
     * Empty until initialize replaces it with the Base64 environment string sent as the USERENV
     * header.
     */
    private String userEnv = "";

    public WebViewJavascriptBridge getBridge() {
        return bridge;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public View getLoadErrorView() {
        return loadErrorView;
    }

    public void setLoadErrorView(View loadErrorView) {
        this.loadErrorView = loadErrorView;
    }

    public SuperWebView(Context context) {
        super(context);
    }

    public SuperWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        // Handlers are uninstalled before the bridge reference is dropped, because uninstall needs
        // the bridge instance.
        if (null != bridge) {
            LogicHandlers.uninstall(bridge);
        }
        UserManager.getInstance().clearCookies();
        bridge = null;
        super.destroy();
    }

    public void loadPage(String url) {
        loadPage(url, null);
    }

    /**
     * A caller-supplied map is modified in place: app-token and USERENV are added to it.
     */
    public void loadPage(String url, HashMap<String, String> extraHeaders) {

        // Lets the bridge decide, for this URL, whether to inject its script before the load
        // starts.
        bridge.determineInjectJavascriptBridge(this, url);

        if (null == extraHeaders) {
            extraHeaders = new HashMap<>();
        }

        if (UserManager.getInstance().isLoggedIn()) {
            String appToken = UserManager.getInstance().getCurrentUser().getApp_token();
            extraHeaders.put("app-token", appToken);
            // Cookies are synced before loadUrl so the request and page see the logged-in session.
            UserManager.getInstance().syncCookies();
        }

        extraHeaders.put("USERENV", userEnv);

        if (extraHeaders.size() > 0) {
            loadUrl(url, extraHeaders);
        } else {
            loadUrl(url);
        }
    }

    public void initialize(Activity activity, WebChromeClient chromeClient) {
        this.activity = activity;

        // client environment description, sent Base64-encoded in the USERENV header
        userEnv = ClientEnvironment.getInstance().getUserEnv(activity);
        // NO_WRAP keeps the encoded value on one line; the default flags insert line breaks, which
        // are not valid inside an HTTP header value.
        userEnv = Base64.encodeToString(userEnv.getBytes(), Base64.NO_WRAP);

        WebSettings webSettings = getSettings();
        // Below KITKAT, image loading starts off and onPageFinished turns it on, so the page text
        // renders before its images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Geolocation permissions are stored in the app-private "database" directory.
        String dir = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Fixes page text scaling at 100 percent.
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        // With overview mode, pages are laid out to their viewport width and then zoomed out to
        // fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        setWebViewClient(new PageWebViewClient());

        if (null != chromeClient) {
            setWebChromeClient(chromeClient);
        }

        // The bridge is created last, after the client is set, and LogicHandlers registers its
        // handlers against this activity.
        bridge = new WebViewJavascriptBridge(this);
        LogicHandlers.install(this.bridge, activity);
    }

    public void setMinHeight(int height) {
        this.minHeight = height;
    }

    /**
     * Enforces minHeight after normal measuring. For example, with minHeight 600 a measured height
     * of 400 becomes 600, while 800 is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (minHeight > 0) {
            int measuredHeight = getMeasuredHeight();
            if (measuredHeight < minHeight) {
                setMeasuredDimension(getMeasuredWidth(), minHeight);
            }
        }
    }

    public class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Evaluating javascript: URLs is not a page load, so it neither notifies the bridge
            // nor toggles the loading and error views.
            if (null != bridge && !url.startsWith("javascript")) {
                bridge.onPageStarted(view);
                if (null != loadingView) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (null != loadErrorView) {
                    loadErrorView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Completes the pre-KITKAT deferral set in initialize by enabling images once the page
            // has loaded.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            if (null != bridge && !url.startsWith("javascript")) {
                bridge.onPageFinished(view);
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (null != bridge) {
                bridge.onReceiveError(view);
            }
            if (null != loadErrorView) {
                loadErrorView.setVisibility(View.VISIBLE);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("SuperWebView", "shouldOverrideUrlLoading:" + url);
            // Payment app schemes open in an external app. If starting it throws, a toast is shown
            // and the URL falls through to the default handling at the end.
            if (url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    ToastUtil.show("未检测到支付宝客户端，请安装后重试");
                }
            } else if (url.startsWith("mailto:")) {
                activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                return true;
            } else if (url.startsWith("tel:")) {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else {
                // For any other URL, a true result from the bridge means it consumed the URL and
                // the WebView must not load it.
                if (null != bridge) {
                    boolean result = bridge.shouldOverrideUrlLoading(view, url);
                    if (result) {
                        return true;
                    }
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
