/*
 * A ViewPager with two separate swipe restrictions. With setScrollable(false), dispatchTouchEvent
 * consumes each move whose x is smaller than the last recorded x, so only rightward drags reach
 * the pager. With setNoScroll(true), the pager neither intercepts nor handles touches, so its
 * children get them.
 */
package com.spark.grillngo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanotSlidingViewpager extends ViewPager {
    private boolean scrollable = true;

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A negative difference means the finger moved left. Returning true swallows
                    // the event and keeps lastTouchX, so later moves are still measured from the
                    // last accepted point.
                    if (ev.getX() - lastTouchX < 0) {
                        return true;
                    }
                    lastTouchX = ev.getX();
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    private float lastTouchX;

    /**
     * 设置是否可以左右滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    private boolean noScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves the whole gesture to child views.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

}
