/*
 * A ViewPager with no behaviour of its own; its nested interface adds nothing to
 * ViewPager.OnPageChangeListener, so an implementation is accepted wherever that listener is.
 */
package me.gold.day.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The report pager. Its page listener type is the ViewPager's.
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
