/*
 * Connects PersonalActivity's five view fields to the views in a source layout and clears them
 * again. The constructor looks up each id with Utils.findRequiredView or findRequiredViewAsType,
 * which throw when the view is missing or of the wrong type. It keeps the activity so that unbind
 * can later null each field.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.CircleImageView;

public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity boundActivity;

  @UiThread public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
  this.boundActivity = target;target.mloginHeader = Utils.findRequiredView(source, R.id.login_header, "field 'mloginHeader'");target.mnav_back = Utils.findRequiredViewAsType(source, R.id.nav_back, "field 'mnav_back'", ImageView.class);target.muser_avatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'muser_avatar'", CircleImageView.class);target.musername = Utils.findRequiredViewAsType(source, R.id.username, "field 'musername'", TextView.class);target.muser_dept = Utils.findRequiredViewAsType(source, R.id.user_dept, "field 'muser_dept'", TextView.class);  }

  /**
   * The stored reference is cleared before the fields, so a second call hits the null check and
   * throws instead of running again.
   */
  @Override @CallSuper  public void unbind() {
  PersonalActivity target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.mloginHeader = null;
      target.mnav_back = null;
      target.muser_avatar = null;
      target.musername = null;
      target.muser_dept = null;  }
}
