/*
 * Both touch hooks decline every event, so the pager never starts a drag.
 */
package com.lidroid.xutils.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager paged only from code (setCurrentItem); finger swiping is off. */
public class UersDefinedViewNoSlide extends ViewPager {

    public UersDefinedViewNoSlide(Context context) {
        super(context);
    }

    public UersDefinedViewNoSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting leaves touches to the page's child views, so buttons and lists inside the
     * pages still respond.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
