/*
 * A ViewPager whose swipe interception is gated by a flag set from outside.
 */
package cn.tormezo.ticket.view.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The order cards' pager; it takes over touches only once interception is enabled.
 */
public class LoopViewPager extends ViewPager {

    /**
     * False by default: the pager never intercepts, so child views get every touch and a drag
     * turns no pages until the flag is set.
     */
    private boolean enableInterceptTouch = false;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableInterceptTouch(boolean enable) {
        this.enableInterceptTouch = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableInterceptTouch && super.onInterceptTouchEvent(ev);
    }
}
