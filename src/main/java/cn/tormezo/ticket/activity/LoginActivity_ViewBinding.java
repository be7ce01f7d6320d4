/*
 * ButterKnife binding for LoginActivity. The constructor looks up each view by id in the source
 * view and stores it in the matching package-visible field of the target. unbind() clears those
 * fields and drops the target, so the activity no longer holds its views. A second call to
 * unbind() throws.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.NavigationHeaderView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null target shows that the bindings have
   * already been released.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The quoted
    // string names the field in that error message.
    target.mNavigatHeader = Utils.findRequiredViewAsType(source, R.id.navigat_header, "field 'mNavigatHeader'", NavigationHeaderView.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'mLoginBtn'", Button.class);
    target.mThirdLoginBtn = Utils.findRequiredViewAsType(source, R.id.third_login_btn, "field 'mThirdLoginBtn'", Button.class);
    target.mAuthLoginBtn = Utils.findRequiredViewAsType(source, R.id.auth_btn, "field 'mAuthLoginBtn'", Button.class);
    target.mChangeCidStatus = Utils.findRequiredViewAsType(source, R.id.change_cid_status, "field 'mChangeCidStatus'", TextView.class);
    target.mFindPwd = Utils.findRequiredViewAsType(source, R.id.find_pwd, "field 'mFindPwd'", TextView.class);
    target.mCidDividerLine = Utils.findRequiredViewAsType(source, R.id.cid_divider_line, "field 'mCidDividerLine'", ImageView.class);
    // The four plain View fields need no cast, so findRequiredView is used instead of the typed
    // lookup.
    target.mLoginFormView = Utils.findRequiredView(source, R.id.login_form, "field 'mLoginFormView'");
    target.mAccountLoginView = Utils.findRequiredView(source, R.id.account_login, "field 'mAccountLoginView'");
    target.mAuthLoginView = Utils.findRequiredView(source, R.id.mfa_auth, "field 'mAuthLoginView'");
    target.mProgressView = Utils.findRequiredView(source, R.id.loading_progress, "field 'mProgressView'");
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'mCountdownView'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTips'", TextView.class);
    target.mCidLineLayout = Utils.findRequiredViewAsType(source, R.id.cidLine, "field 'mCidLineLayout'", LinearLayout.class);
    target.mCid = Utils.findRequiredViewAsType(source, R.id.cid, "field 'mCid'", EditText.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
    target.mUpwd = Utils.findRequiredViewAsType(source, R.id.upwd, "field 'mUpwd'", EditText.class);
    target.mLlAgree = Utils.findRequiredViewAsType(source, R.id.ll_agree, "field 'mLlAgree'", LinearLayout.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCheckBox'", CheckBox.class);
    target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
    target.mVcode = Utils.findRequiredViewAsType(source, R.id.vcode, "field 'mVcode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before clearing the field, so the null check and the clearing
    // below use the same reference.
    LoginActivity target = this.target;
    // A repeated unbind is reported as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the 21 fields assigned in the constructor is nulled here.
    target.mNavigatHeader = null;
    target.mLoginBtn = null;
    target.mThirdLoginBtn = null;
    target.mAuthLoginBtn = null;
    target.mChangeCidStatus = null;
    target.mFindPwd = null;
    target.mCidDividerLine = null;
    target.mLoginFormView = null;
    target.mAccountLoginView = null;
    target.mAuthLoginView = null;
    target.mProgressView = null;
    target.mCountdownView = null;
    target.mTips = null;
    target.mCidLineLayout = null;
    target.mCid = null;
    target.mUsername = null;
    target.mUpwd = null;
    target.mLlAgree = null;
    target.mCheckBox = null;
    target.mTvAgree = null;
    target.mVcode = null;
  }
}
