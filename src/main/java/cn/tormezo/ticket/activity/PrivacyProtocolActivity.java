/*
 * Shows the static privacy protocol layout with nothing to load. Its only behavior is the back
 * arrow, which finishes the activity, and initListener dereferences mnav_back, so the field has to
 * be bound by then.
 */
package cn.tormezo.ticket.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseActivity;

public class PrivacyProtocolActivity extends BaseActivity {


    @BindView(R.id.nav_back)
    ImageView mnav_back;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_protocol;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mnav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
