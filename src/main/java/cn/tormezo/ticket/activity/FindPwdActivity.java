/*
 * Screen for a password reset. resetPassword checks the username and sends it with the cid to the
 * server. On a 200 reply it tells the user the reset was sent and closes the screen.
 */
package cn.tormezo.ticket.activity;

import android.view.View;
import android.widget.EditText;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.view.NavigationHeaderView;

/**
 * Asks the server to reset the password of an account.
 */
public class FindPwdActivity extends BaseActivity {

    private EditText mCid;
    private EditText mUsername;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void initViews() {
        ((NavigationHeaderView) findViewById(R.id.navigat_header)).setTitleText("找回密码");
        mCid = findViewById(R.id.cid);
        mUsername = findViewById(R.id.username);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
    }

    void resetPassword() {
        // Only the username is required; cid is trimmed and sent even when it is empty.
        String uname = mUsername.getText().toString().trim();
        if (uname.isEmpty()) {
            ToastUtil.show("请输入手机号或邮箱或员工号");
            return;
        }
        ApiService.getInstance().resetPassword(mCid.getText().toString().trim(), uname,
                new RequestListener<BaseBean<Boolean>>() {
                    @Override
                    public void onSuccess(BaseBean<Boolean> response) {
                        // Code 200 in the reply body counts as success whatever the Boolean data
                        // is. Other codes show the server's message and keep the screen open.
                        if (response.code == 200) {
                            ToastUtil.show("密码重置已发送，请查收");
                            finish();
                        } else {
                            ToastUtil.show(response.message);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Any request error shows one generic toast; the error object is not
                        // inspected.
                        ToastUtil.show("未知异常");
                    }
                });
    }
}
