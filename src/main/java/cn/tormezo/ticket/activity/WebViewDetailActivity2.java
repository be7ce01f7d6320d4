/*
 * The same page screen with a different layout whose header shows the "title" extra.
 * super.initViews runs first, so the web view is set up before the title is set.
 */
package cn.tormezo.ticket.activity;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.NavigationHeaderView;

/**
 * The page screen with a header showing the "title" extra.
 */
public class WebViewDetailActivity2 extends WebViewDetailActivity {

    @BindView(R.id.navigat_header)
    NavigationHeaderView mnavigat_header;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_detail2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mnavigat_header.setTitleText(getIntent().getStringExtra("title"));
    }
}
