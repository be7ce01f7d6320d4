// Stand-in for PhotoView 2.x (not served): a single tap on the photo, at its relative position.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
