/*
 * Binds PushMessageListActivity's header and RecyclerView as required views, which throw when
 * either is missing or of another type. layout_error is looked up with plain findViewById and
 * stays null if absent, matching its @Nullable field. unbind nulls all three fields and throws
 * IllegalStateException when the bindings were already cleared.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.NavigationHeaderView;

public class PushMessageListActivity_ViewBinding implements Unbinder {
  private PushMessageListActivity boundActivity;

  @UiThread public PushMessageListActivity_ViewBinding(PushMessageListActivity target, View source) {
  this.boundActivity = target;target.navigat_header = Utils.findRequiredViewAsType(source, R.id.navigat_header, "field 'navigat_header'", NavigationHeaderView.class);target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.push_message_recyclerview, "field 'mRecyclerview'", RecyclerView.class);target.loadErrorView = source.findViewById(R.id.layout_error);  }

  @Override @CallSuper  public void unbind() {
  PushMessageListActivity target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.navigat_header = null;
      target.mRecyclerview = null;
      target.loadErrorView = null;  }
}
