// Stand-in for PhotoView 2.x (not served): reads the image view's touches and reports a single
// tap to the OnPhotoTapListener and a long press to the long-click listener. It does not zoom.
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener photoTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(final ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // Divides by the view's size, whereas PhotoView measures the tap within the
                    // bounds of the displayed image.
                    photoTapListener.onPhotoTap(imageView, e.getX() / Math.max(1, imageView.getWidth()),
                            e.getY() / Math.max(1, imageView.getHeight()));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
    }

    public void update() {
        // Only redraws the view, whereas PhotoView's update recomputes the image matrix.
        imageView.invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
