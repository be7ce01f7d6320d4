/*
 * Image view that clips its drawing to a rounded rectangle: onLayout caches the view size, and
 * onDraw builds the clip path from that size before the image itself is drawn.
 */
package cn.tormezo.ticket.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;

/**
 * 自定义圆角IMAGE VIEW
 */
public class CustomRoundAngleImageView extends AppCompatImageView {
    float width, height;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Corner size in pixels; with width 100 and height 60 the straight edges run from 15 to 85
        // and 15 to 45, and each corner is a quadratic curve pulled toward the true corner point.
        int arc = 15;
        // A view not larger than the corner size draws unclipped.
        if (width >= arc && height > arc) {
            Path path = new Path();
            path.moveTo(arc, 0);
            path.lineTo(width - arc, 0);
            path.quadTo(width, 0, width, arc);//第一个圆角
            path.lineTo(width, height - arc);
            path.quadTo(width, height, width - arc, height);//第二个圆角
            path.lineTo(arc, height);
            path.quadTo(0, height, 0, height - arc);//第三个圆角
            path.lineTo(0, arc);
            path.quadTo(0, 0, arc, 0);//第四个圆角
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    protected CustomRoundAngleImageView() {
        super(null);
    }
}
