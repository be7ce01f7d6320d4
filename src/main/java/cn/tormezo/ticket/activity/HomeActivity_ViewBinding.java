/*
 * Links HomeActivity's five view fields to their layout views by id when constructed, and clears
 * them on unbind. Utils.findRequiredViewAsType looks up each id in the source view and casts the
 * result to the field's type; the quoted field name describes the view if the lookup fails.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;
import cn.tormezo.ticket.view.HomeMenuListView;
import cn.tormezo.ticket.view.NavigationHomeHeaderView;
import cn.tormezo.ticket.view.cards.ShareCardView;

import com.youth.banner.Banner;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.shareCardViewOrder = Utils.findRequiredViewAsType(source, R.id.share_cardview_order, "field 'shareCardViewOrder'", ShareCardView.class);
    target.mNavigatHeader = Utils.findRequiredViewAsType(source, R.id.navigat_header, "field 'mNavigatHeader'", NavigationHomeHeaderView.class);
    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.home_recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mbanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mbanner'", Banner.class);
    target.mmenuList = Utils.findRequiredViewAsType(source, R.id.menuList, "field 'mmenuList'", HomeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // The target field marks whether binding is still live. A second unbind throws instead of
    // running again, and the activity's view fields stay null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareCardViewOrder = null;
    target.mNavigatHeader = null;
    target.mRecyclerview = null;
    target.mbanner = null;
    target.mmenuList = null;
  }
}
