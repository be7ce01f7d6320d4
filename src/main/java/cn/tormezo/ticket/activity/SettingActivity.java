package cn.tormezo.ticket.activity;

import android.content.pm.PackageManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.app_version)
    TextView mapp_version;
    @BindView(R.id.setting_header)
    RelativeLayout msetting_header;
    @BindView(R.id.copyright_txt)
    TextView mcopyright_txt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            mapp_version.setText("当前版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mcopyright_txt.setText("Copyright © tormezo. All Rights Reserved.");
    }
}
