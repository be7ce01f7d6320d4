/*
 * Binds the nav_back ImageView of PrivacyProtocolActivity into mnav_back, throwing from
 * findRequiredViewAsType when the view is absent or not an ImageView. It keeps the activity so
 * unbind can null the field; unbind works once, and repeating it throws IllegalStateException.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;

public class PrivacyProtocolActivity_ViewBinding implements Unbinder {
  private PrivacyProtocolActivity boundActivity;

  @UiThread public PrivacyProtocolActivity_ViewBinding(PrivacyProtocolActivity target, View source) {
  this.boundActivity = target;target.mnav_back = Utils.findRequiredViewAsType(source, R.id.nav_back, "field 'mnav_back'", ImageView.class);  }

  @Override @CallSuper  public void unbind() {
  PrivacyProtocolActivity target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.mnav_back = null;  }
}
