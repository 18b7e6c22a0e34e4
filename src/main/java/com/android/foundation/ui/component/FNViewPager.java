/*
 * Wraps ViewPager with a flag checked on every touch event. While the flag is off, both touch
 * methods return false without calling the pager's own handling, so drags never move pages.
 */
package com.android.foundation.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose swiping can be switched off, for example while a page waits for a choice.
 * Pages can still be changed in code with setCurrentItem.
 */
public class FNViewPager extends ViewPager {

    /**
     * Starts enabled, so the pager swipes like a plain ViewPager until told otherwise.
     */
    private boolean pagingEnabled = true;

    public FNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves every touch to the page's own children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
