/*
 * Full-screen H5 page. The SuperWebView gets the optional loading and error views, is initialised
 * with this activity, then loads the "url" extra. The back key walks the page history before
 * leaving, and the reload button hides the error view and loads the same URL again.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.view.SuperWebView;

/**
 * Shows the H5 page of the "url" extra, with the JS bridge's handlers bound to this screen.
 */
public class WebViewDetailActivity extends BaseActivity {

    @BindView(R.id.webview)
    SuperWebView webView;
    @Nullable
    @BindView(R.id.loading)
    View loadingView;
    @Nullable
    @BindView(R.id.layout_error)
    View loadErrorView;
    @BindView(R.id.btn_reload)
    Button btnReload;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_detail;
    }

    @Override
    protected void initViews() {
        // This must come before loadPage, which BaseActivity's order of initViews then initData
        // ensures.
        webView.setLoadingView(loadingView);
        webView.setLoadErrorView(loadErrorView);
        webView.initialize(this, new WebChromeClient());
    }

    @Override
    protected void initData() {
        // A missing extra passes null to loadPage.
        webView.loadPage(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadErrorView.setVisibility(View.GONE);
                webView.loadPage(getIntent().getStringExtra("url"));
            }
        });
    }

    /**
     * Goes back in the page history, or leaves the screen at its first page.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; goBack decides between page history and finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy, whose ButterKnife unbind clears the bound fields.
        webView.destroy();
        super.onDestroy();
    }
}
