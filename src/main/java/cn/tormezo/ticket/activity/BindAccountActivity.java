/*
 * Screen that binds a third-party login to an account. The user enters a cid, a username and a
 * password. bindAccount sends them together with the loginType, openid, userName and userIcon
 * extras that the caller put in the Intent, then logs the user in on a 200 reply.
 */
package cn.tormezo.ticket.activity;

import android.view.View;
import android.widget.EditText;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.NavigationHeaderView;

/**
 * Binds a third-party openid to an account; result 200 means the user is logged in.
 */
public class BindAccountActivity extends BaseActivity {

    private EditText mCid;
    private EditText mUsername;
    private EditText mUpwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initViews() {
        ((NavigationHeaderView) findViewById(R.id.navigat_header)).setTitleText("绑定账户");
        mCid = findViewById(R.id.cid);
        mUsername = findViewById(R.id.username);
        mUpwd = findViewById(R.id.upwd);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindAccount();
            }
        });
    }

    /**
     * Trims all three inputs. Username and password must be non-empty, and each has its own toast;
     * cid is sent even when it is empty.
     */
    void bindAccount() {
        String cid = mCid.getText().toString().trim();
        String uname = mUsername.getText().toString().trim();
        String upwd = mUpwd.getText().toString().trim();
        if (uname.isEmpty()) {
            ToastUtil.show("请输入手机号或邮箱或员工号");
            return;
        }
        if (upwd.isEmpty()) {
            ToastUtil.show("请输入密码");
            return;
        }
        // getStringExtra gives null for extras missing from the Intent, and those nulls are passed
        // on.
        ApiService.getInstance().bindAccount(getIntent().getStringExtra("loginType"), cid, uname, upwd,
                getIntent().getStringExtra("openid"), getIntent().getStringExtra("userName"),
                getIntent().getStringExtra("userIcon"), new RequestListener<BaseBean<UserInfo>>() {
                    @Override
                    public void onSuccess(BaseBean<UserInfo> response) {
                        // The reply's own code decides, not the HTTP status. Any other code shows
                        // the server's message and keeps the screen open for another try.
                        if (response.code == 200) {
                            UserManager.getInstance().login(response.data, 0);
                            // The login is saved before finishing, so the user is already logged
                            // in when the calling screen receives 200.
                            setResult(200);
                            finish();
                        } else {
                            ToastUtil.show(response.message);
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        ToastUtil.show("未知异常");
                    }
                });
    }
}
