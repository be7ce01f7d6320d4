/*
 * Binds the web view, reload button and navigation header of WebViewDetailActivity2 as required
 * views. The loading and error views are looked up with plain findViewById, so those two stay null
 * when the layout lacks them. Compared with the WebViewDetailActivity binding, the only extra
 * field is the header. unbind nulls all five fields and throws IllegalStateException if the
 * bindings were already cleared.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.NavigationHeaderView;
import cn.tormezo.ticket.view.SuperWebView;

public class WebViewDetailActivity2_ViewBinding implements Unbinder {
  private WebViewDetailActivity2 boundActivity;

  @UiThread public WebViewDetailActivity2_ViewBinding(WebViewDetailActivity2 target, View source) {
  this.boundActivity = target;target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", SuperWebView.class);target.loadingView = source.findViewById(R.id.loading);target.loadErrorView = source.findViewById(R.id.layout_error);target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", Button.class);target.mnavigat_header = Utils.findRequiredViewAsType(source, R.id.navigat_header, "field 'mnavigat_header'", NavigationHeaderView.class);  }

  @Override @CallSuper  public void unbind() {
  WebViewDetailActivity2 target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.webView = null;
      target.loadingView = null;
      target.loadErrorView = null;
      target.btnReload = null;
      target.mnavigat_header = null;  }
}
