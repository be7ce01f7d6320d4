/*
 * Binds the rl_picture_bank RelativeLayout of PhotoGalleryActivity into rlPictureBanek, throwing
 * through findRequiredViewAsType if the view is missing or of another type, and nulls the field in
 * unbind. A second unbind finds no stored activity and throws IllegalStateException.
 */
package cn.tormezo.ticket.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.tormezo.ticket.R;

public class PhotoGalleryActivity_ViewBinding implements Unbinder {
  private PhotoGalleryActivity boundActivity;

  @UiThread public PhotoGalleryActivity_ViewBinding(PhotoGalleryActivity target, View source) {
  this.boundActivity = target;target.rlPictureBanek = Utils.findRequiredViewAsType(source, R.id.rl_picture_bank, "field 'rlPictureBanek'", RelativeLayout.class);  }

  @Override @CallSuper  public void unbind() {
  PhotoGalleryActivity target = this.boundActivity;
      if (target == null) {
    throw new IllegalStateException("Bindings already cleared.");
      } this.boundActivity = null;
      target.rlPictureBanek = null;  }
}
