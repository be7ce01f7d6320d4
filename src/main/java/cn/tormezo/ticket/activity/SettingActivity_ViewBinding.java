package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity boundActivity;

  /**
   * All three views are required. A missing view, or one of the wrong type, throws during binding.
   */
  @UiThread public SettingActivity_ViewBinding(SettingActivity target, View source) {
  this.boundActivity = target;target.mapp_version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mapp_version'", TextView.class);target.msetting_header = Utils.findRequiredViewAsType(source, R.id.setting_header, "field 'msetting_header'", RelativeLayout.class);target.mcopyright_txt = Utils.findRequiredViewAsType(source, R.id.copyright_txt, "field 'mcopyright_txt'", TextView.class);  }

  /**
   * Can run only once; a second call throws "Bindings already cleared."
   */
  @Override @CallSuper  public void unbind() {
  SettingActivity target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.mapp_version = null;
      target.msetting_header = null;
      target.mcopyright_txt = null;  }
}
