/*
 * Drives the sign-in screen. It supports account and password sign-in with an optional customer
 * number, an SMS code as a second step, and QQ sign-in through ShareSDK. login() validates the
 * fields. When no customer number is given, it first asks the server whether the username needs
 * one, then calls loginWithPassword. A code-101 reply stores userInfo, swaps to the SMS form and
 * sends a code; loginWithVcode later reuses that userInfo's token. Third-party sign-in authorizes
 * the platform, and platformListener calls bindAccount. An unbound account opens
 * BindAccountActivity with request code 11, which returns through onActivityResult. The "FIRST"
 * and "AGREE" preference flags decide whether the login button stays disabled until the privacy
 * checkbox is ticked.
 */
package cn.tormezo.ticket.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.base.BaseActivity;
import cn.tormezo.ticket.base.BaseApp;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.SmsCountDownTimer;
import cn.tormezo.ticket.utils.ToastUtil;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.NavigationHeaderView;
import cn.tormezo.ticket.view.dialog.PrivacyProtocolDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

  @BindView(R.id.navigat_header)
  NavigationHeaderView mNavigatHeader;
  @BindView(R.id.login_btn)
  Button mLoginBtn;
  @BindView(R.id.third_login_btn)
  Button mThirdLoginBtn;
  @BindView(R.id.auth_btn)
  Button mAuthLoginBtn;
  @BindView(R.id.change_cid_status)
  TextView mChangeCidStatus;
  @BindView(R.id.find_pwd)
  TextView mFindPwd;
  @BindView(R.id.cid_divider_line)
  ImageView mCidDividerLine;
  @BindView(R.id.login_form)
  View mLoginFormView;
  @BindView(R.id.account_login)
  View mAccountLoginView;
  @BindView(R.id.mfa_auth)
  View mAuthLoginView;
  @BindView(R.id.loading_progress)
  View mProgressView;
  @BindView(R.id.countdown)
  TextView mCountdownView;
  @BindView(R.id.tips)
  TextView mTips;
  @BindView(R.id.cidLine)
  LinearLayout mCidLineLayout;
  @BindView(R.id.cid)
  EditText mCid;
  @BindView(R.id.username)
  EditText mUsername;
  @BindView(R.id.upwd)
  EditText mUpwd;
  @BindView(R.id.ll_agree)
  LinearLayout mLlAgree;
  @BindView(R.id.cb_agree)
  CheckBox mCheckBox;
  @BindView(R.id.tv_agree)
  TextView mTvAgree;
  @BindView(R.id.vcode)
  EditText mVcode;

  /**
   * Built on every initViews, but shown only on the first launch, when the "FIRST" preference is
   * still true.
   */
  private PrivacyProtocolDialog agreementDialog; //隐私政策对话框

  /**
   * Set only from a code-101 password reply; its mobile and token feed sendVerifyCode and
   * mfaLogin, so the SMS paths need that reply to have come first.
   */
  UserInfo userInfo;


  /**
   * ShareSDK calls these after mPlat.authorize(); error and cancel hide the progress at once,
   * while onComplete leaves it showing until bindAccount answers.
   */
  private PlatformActionListener platformListener = new PlatformActionListener() {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
      PlatformDb platformDb = platform.getDb();
      // Stays empty unless the platform name matches QQ or Wechat below.
      String openid = "";
      String userName = platformDb.getUserName();
      String userIcon = platformDb.getUserIcon();
      String userGender = platformDb.getUserGender();

      String loginType = "";
      // Only QQ and Wechat are mapped. Any other platform sends an empty openid and loginType to
      // bindAccount.
      String platformName = platform.getName();
      if (platformName.equals(QQ.NAME)) {
        openid = platformDb.get("userID"); // 唯一用户标识
        loginType = "qq";
      } else if (platformName.equals(Wechat.NAME)) {
        openid = platformDb.get("unionid"); // 唯一用户标识
        loginType = "webchat";
      }
      // openid and loginType are reassigned above, so final copies are needed for the anonymous
      // listener to capture them; userName and userIcon are never reassigned and are captured
      // directly.
      final String finalOpenid = openid;
      final String finalLoginType = loginType;
      ApiService.getInstance().bindAccount(loginType, "", "", "", openid, userName, userIcon, new RequestListener<BaseBean<UserInfo>>() {
        @Override
        public void onSuccess(BaseBean<UserInfo> response) {
          showProgress(false);
          // 200 means the platform identity is already linked to an account; 102 means it is not
          // yet linked, and the bind screen's result arrives in onActivityResult under request
          // code 11.
          if (response.code == 200) {
            ToastUtil.show("登录成功");
            UserManager.getInstance().login(response.data, 0);
            finish();
          } else if (response.code == 102) {
            //需要绑定账户
            Intent intent = new Intent(LoginActivity.this, BindAccountActivity.class);
            intent.putExtra("openid", finalOpenid);
            intent.putExtra("userName", userName);
            intent.putExtra("userIcon", userIcon);
            intent.putExtra("loginType", finalLoginType);
            startActivityForResult(intent, 11);
          } else if (!response.message.isEmpty()) {
            ToastUtil.show(response.message);
          } else {
            ToastUtil.show("登录失败");
          }
        }

        @Override
        public void onError(Object serverException) {
          ToastUtil.show("未知异常");
          System.out.print(">>>第三方登录异常>>" + serverException);
          showProgress(false);
        }
      });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
      // String.valueOf turns a null message into "null" so Log.d still gets a string.
      Log.d("LoginActivity >>", String.valueOf(throwable.getMessage()));
      showProgress(false);
    }

    @Override
    public void onCancel(Platform platform, int i) {
      showProgress(false);
    }
  };

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initViews() {
    mNavigatHeader.setTitleText("登录");
    String privacyAgreeHint = mTvAgree.getText().toString();
    // The span runs from the 《 through the 》 inclusive, because setSpan's end index is exclusive.
    // For example, with 《 at 4 and 》 at 9 the span covers 4 to 10. The layout text must contain
    // both brackets, or indexOf yields -1.
    int[] indexs = new int[]{privacyAgreeHint.indexOf("《"), privacyAgreeHint.indexOf("》")};
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        // Starting an activity from the application context rather than this activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(BaseApp.getAppContext(), PrivacyProtocolActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getAppContext().startActivity(intent);
      }
    };

    SpannableStringBuilder clickableSpannableString = new SpannableStringBuilder(privacyAgreeHint);

    clickableSpannableString.setSpan(clickableSpan, indexs[0], indexs[1] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    clickableSpannableString.setSpan(new ForegroundColorSpan(Color.BLUE), indexs[0], indexs[1] + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    mTvAgree.setText(clickableSpannableString);
    // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
    mTvAgree.setMovementMethod(LinkMovementMethod.getInstance());

    agreementDialog = new PrivacyProtocolDialog(this);
    SharedPreferences setting = getSharedPreferences("cn.tormezo.ticket", MODE_PRIVATE);
    // Defaults to true, so a fresh install counts as a first launch.
    Boolean user_first = setting.getBoolean("FIRST", true);
    if (user_first) {//第一次
      // Cleared immediately with a synchronous commit, so the dialog appears only once even if the
      // user leaves without dismissing it.
      setting.edit().putBoolean("FIRST", false).commit();
      agreementDialog.show();
      agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          // "AGREE" is written true after a successful password login or a successful bind; if it
          // is still false, the checkbox row is shown and login is disabled at alpha 100 of 255.
          Boolean isAgree = setting.getBoolean("AGREE", false);
          if (!isAgree) {
            mLlAgree.setVisibility(View.VISIBLE);
            mLoginBtn.setEnabled(false);
            mLoginBtn.getBackground().setAlpha(100);
          } else {
            mLlAgree.setVisibility(View.GONE);
          }
        }
      });
    } else {//不是第一次
      // On every later launch the checkbox row is shown and login starts disabled, whatever
      // "AGREE" holds.
      mLlAgree.setVisibility(View.VISIBLE);
      mLoginBtn.setEnabled(false);
      mLoginBtn.getBackground().setAlpha(100);
    }

  }

  @Override
  protected void initListener() {
    mLoginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        login();
      }
    });

    mThirdLoginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The third-party button always requests QQ; the Wechat branches run only if another
        // caller passes Wechat.NAME.
        thirdPartyLogin(QQ.NAME);
      }
    });

    mAuthLoginBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loginWithVcode();
      }
    });

    mChangeCidStatus.setClickable(true);
    mChangeCidStatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleCidArea();
      }
    });


    //同意协议
    mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ticking the checkbox is the only step shown here that re-enables the login button,
        // restoring full opacity 255.
        mLoginBtn.setEnabled(isChecked);
        if (isChecked) {
          mLoginBtn.getBackground().setAlpha(255);
        } else {
          mLoginBtn.getBackground().setAlpha(100);
        }
      }
    });
    mFindPwd.setClickable(true);
    mFindPwd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(LoginActivity.this, FindPwdActivity.class);
        startActivity(intent);
      }
    });
    mCountdownView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String uname = mUsername.getText().toString().trim();
        // Resends the SMS code; userInfo must already hold the mobile and token from a code-101
        // reply.
        sendVerifyCode(uname, userInfo.getMobile(), userInfo.getToken());
      }
    });
  }

  @Override
  protected boolean isNeedBackButton() {
    return false;
  }

  @Override
  protected void onEvent(String event, Bundle bundle) {

  }

  /**
   * Keeps the customer-number row, its divider and the toggle label in step; the label names the
   * action that the next tap performs.
   */
  void toggleCidArea() {
    if (mCidLineLayout.getVisibility() == View.VISIBLE) {
      mChangeCidStatus.setText("指定客户编号");
      mCidLineLayout.setVisibility(View.GONE);
      mCidDividerLine.setVisibility(View.GONE);
    } else {
      mChangeCidStatus.setText("收起客户编号");
      mCidLineLayout.setVisibility(View.VISIBLE);
      mCidDividerLine.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Swaps the password form and the SMS-code form so that only one of them is visible.
   */
  void toggleAuthArea() {
    if (mAuthLoginView.getVisibility() == View.VISIBLE) {
      mAuthLoginView.setVisibility(View.GONE);
      mAccountLoginView.setVisibility(View.VISIBLE);
    } else {
      mAuthLoginView.setVisibility(View.VISIBLE);
      mAccountLoginView.setVisibility(View.GONE);
    }
  }

  /**
   * Checks run in order: empty username, then the "abc" test switch, then empty password. The
   * customer-number check comes last and may cost a network round trip.
   */
  void login() {
    String cid = mCid.getText().toString().trim();
    String uname = mUsername.getText().toString().trim();
    String upwd = mUpwd.getText().toString().trim();
    if (uname.isEmpty()) {
      ToastUtil.show("请输入手机号或邮箱或员工号");
      return;
    }
    // Entering "abc" as the username sets UserManager.isDebug and returns without contacting the
    // server.
    if (uname.equals("abc")) {//测试模式
      UserManager.isDebug = true;
      ToastUtil.show("切换测试模式成功");
      return;
    }
    if (upwd.isEmpty()) {
      ToastUtil.show("请输入密码");
      return;
    }
    // Hides the keyboard before the progress view replaces the form.
    hideSoftInput();
    // With no customer number, the server decides whether this username needs one before any login
    // attempt is made.
    if (cid.isEmpty()) {
      showProgress(true);
      ApiService.getInstance().checkUsername(uname, new RequestListener<BaseBean<Boolean>>() {
        @Override
        public void onSuccess(BaseBean<Boolean> response) {
          showProgress(false);
          // The Boolean data is unboxed here and is expected to be non-null.
          if (response.data == true) {//需要客户编号
            // Only opens the row when it is hidden, since toggleCidArea would otherwise collapse
            // an already open row.
            if (mCidLineLayout.getVisibility() == View.GONE) {
              toggleCidArea();
            }
            ToastUtil.show("请输入客户编号");
          } else {
            loginWithPassword(cid, uname, upwd);
          }
        }

        @Override
        public void onError(Object serverException) {
          showProgress(false);
          ToastUtil.show("未知异常.");
        }
      });

    } else {
      // A typed customer number skips the check. showProgress(true) is not called on this path,
      // though loginWithPassword still hides progress on every reply.
      loginWithPassword(cid, uname, upwd);
    }
  }

  //发送验证码
  void sendVerifyCode(String uname, String mobile, String token) {
    mTips.setText(String.format("为确保您的账户安全，已向%s发送短信验证码，请输入以下文本框中", mobile));
    SmsCountDownTimer mCountdown = new SmsCountDownTimer(mCountdownView);
    mCountdown.start();
    //调用验证码接口
    ApiService.getInstance().sendSms(uname, token, new RequestListener<BaseBean<Boolean>>() {
      @Override
      public void onSuccess(BaseBean<Boolean> response) {
        if (response.code == 200) {
          ToastUtil.show("验证码发送成功");
        } else {
          if (mCountdown != null) {
            mCountdown.onFinish();
          }
          ToastUtil.show(response.message);
        }
      }

      @Override
      public void onError(Object serverException) {
        ToastUtil.show("验证码发送失败");
        if (mCountdown != null) {
          mCountdown.onFinish();
        }
      }
    });
  }

  /**
   * Re-reads the username from the field and pairs the typed code with the token saved from the
   * code-101 reply.
   */
  void loginWithVcode() {
    String uname = mUsername.getText().toString().trim();
    String vcode = mVcode.getText().toString().trim();
    if (vcode.isEmpty()) {
      ToastUtil.show("请输入短信验证码");
      return;
    }
    showProgress(true);
    ApiService.getInstance().mfaLogin(uname, userInfo.getToken(), vcode, new RequestListener<BaseBean<UserInfo>>() {
      @Override
      public void onSuccess(BaseBean<UserInfo> response) {
        showProgress(false);
        if (response.code == 200) {
          ToastUtil.show("登录成功");
          UserManager.getInstance().login(response.data, 0);
          finish();
        } else {
          ToastUtil.show(response.message);
        }
      }

      @Override
      public void onError(Object serverException) {
        showProgress(false);
        ToastUtil.show("未知异常");
      }
    });
  }

  /**
   * Every branch calls showProgress(false), so this is safe to call whether or not the progress
   * view is showing.
   */
  void loginWithPassword(String cid, String uname, String upwd) {
    ApiService.getInstance().login(cid, uname, upwd, new RequestListener<BaseBean<UserInfo>>() {
      @Override
      public void onSuccess(BaseBean<UserInfo> response) {
        if (response.code == 200) {
          ToastUtil.show("登录成功");
          UserManager.getInstance().login(response.data, 0);
          SharedPreferences setting = BaseApp.getAppContext().getSharedPreferences("cn.tormezo.ticket", MODE_PRIVATE);
          // Sets the flag that the first-launch dialog's dismiss listener reads.
          setting.edit().putBoolean("AGREE", true).commit();
          showProgress(false);
          finish();
        } else if (response.code == 101) {//进入短信验证码
          showProgress(false);
          toggleAuthArea();
          userInfo = response.data;
          sendVerifyCode(uname, userInfo.getMobile(), userInfo.getToken());
        } else if (!response.message.isEmpty()) {
          showProgress(false);
          ToastUtil.show(response.message);
        } else {
          showProgress(false);
          ToastUtil.show("登录失败");
        }
      }

      @Override
      public void onError(Object serverException) {
        ToastUtil.show("未知异常");
        System.out.print(">>>");
        showProgress(false);
      }
    });
  }

  void thirdPartyLogin(String platform) {
    showProgress(true);
    Platform mPlat = ShareSDK.getPlatform(platform);
    mPlat.SSOSetting(false);
    //判断是否存在授权凭条的客户端，true是有客户端，false是无
    if (platform.equals(Wechat.NAME) && !mPlat.isClientValid()) {
      ToastUtil.show(ResourceUtils.getString(R.string.we_chat_nothingness));
    }
    mPlat.setPlatformActionListener(platformListener);
    mPlat.authorize();
  }

  /**
   * On API 13 and above, it cross-fades the form and the progress view over config_shortAnimTime.
   * Visibility is set both before the fade and again in onAnimationEnd, so each view ends in the
   * right state. Older versions switch visibility without animation.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
  private void showProgress(final boolean show) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
      int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
      mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
      mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
      });

      mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
      mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      });
    } else {
      mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
      mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resCode, Intent intent) {
    super.onActivityResult(requestCode, resCode, intent);
    switch (requestCode) {
      // Request code 11 comes from the code-102 branch in platformListener; a result code of 200
      // is treated as bound and signed in.
      case 11: {
        if (resCode == 200) {
          //登录了，结束
          ToastUtil.show("登录成功");
          SharedPreferences setting = BaseApp.getAppContext().getSharedPreferences("cn.tormezo.ticket", MODE_PRIVATE);
          setting.edit().putBoolean("AGREE", true).commit();
          finish();
        } else {
          // Any other result code, including a back press from the bind screen, shows the
          // bind-failure toast.
          ToastUtil.show("绑定失败");
        }
        break;
      }
      default:
        break;
    }
  }
}
