/*
 * Decides, for each touch, whether the outer pager steals it from the product fragment's inner
 * pager. A leftward drag longer than four touch slops is intercepted while both pagers sit on
 * their first page. The outer pager never intercepts while the inner one is on its second page.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixdelin.mobile.module.common.util.Logger;
import com.ixdelin.mobile.module.product.fragments.ProductPagerFragment;

/**
 * Outer pager that yields to or takes over swipes depending on the page of `childPager`, the pager
 * of the `ProductPagerFragment` at adapter position 0.
 */
public class CustomViewPager extends ViewPager {

    private int touchSlop;
    private float lastDownX;

    private ViewPager childPager;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration conf = ViewConfiguration.get(context);
        // The scaled slop is in pixels, so the take-over distance scales with screen density.
        touchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Later move events measure their horizontal travel from this down position.
            lastDownX = ev.getX();
        }

        // The inner pager is looked up lazily and cached, on the first intercept after an adapter
        // is set. Position 0 must hold a ProductPagerFragment or the cast throws.
        if (childPager == null) {
            FragmentPagerAdapter parentAdapter = (FragmentPagerAdapter) getAdapter();
            if (parentAdapter != null) {
                ProductPagerFragment productFragment = (ProductPagerFragment) parentAdapter.getItem(0);
                childPager = productFragment.getChildPager();
            }
        }

        if (getCurrentItem() == 0 && childPager != null) {
            // A long leftward swipe is taken over while the inner pager is on its first page
            if (lastDownX - ev.getX() > 4 * touchSlop && childPager.getCurrentItem() == 0) {
                result = true;
            }
            // While the inner pager is on its second page, the outer pager keeps its hands off
            // every event and is snapped back to its origin, so the inner pager handles the swipe.
            if (childPager.getCurrentItem() == 1) {
                result = false;
                scrollTo(0, 0);
            }
        }
        Logger.log("onInterceptTouchEvent parent : " + result);
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
