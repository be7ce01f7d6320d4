/*
 * Swallows IllegalArgumentException from the pager's interception and reports the event as not
 * intercepted.
 */
package cn.tormezo.ticket.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages, whose multi-touch can make the pager's interception throw.
 */
public class ClashViewPager extends ViewPager {

    public ClashViewPager(Context context) {
        super(context);
    }

    public ClashViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the child keep the gesture for that event, instead of the
            // exception ending touch dispatch.
            return false;
        }
    }
}
