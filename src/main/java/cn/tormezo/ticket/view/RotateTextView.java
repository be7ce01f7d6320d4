/*
 * A TextView that draws its content rotated 45 degrees clockwise about its centre, while its
 * layout size stays unchanged.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {
    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot is the view's centre, e.g. (50, 20) for a 100×40 view. Rotating before
        // super.onDraw makes all text drawing use the turned canvas.
        canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
