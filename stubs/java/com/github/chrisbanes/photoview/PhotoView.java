// Stand-in for PhotoView 2.x (not served): the image view of one gallery page.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * Creates no PhotoViewAttacher, unlike the library's constructor, so this view does not zoom
     * on its own.
     */
    public PhotoView(Context context) {
        super(context);
    }
}
