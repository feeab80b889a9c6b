/*
 * Draws a bar one page wide at the pager's page plus its scroll fraction. setViewPager registers
 * the view as the pager's listener. The three page callbacks update currentPage, positionOffset
 * and scrollState, redraw, and then pass the event to the optional listener. onDraw divides the
 * padded width by the adapter's page count and draws nothing when there are no pages.
 */
package me.gold.day.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line under the current page's tab, moving with the pager's scroll. It listens to the pager
 * and passes every page event on to its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;

    private ViewPager.OnPageChangeListener listener;

    private int currentPage;

    /**
     * Fraction from 0 to 1 of the way from currentPage to the next page; onDraw adds it to
     * currentPage to place the bar.
     */
    private float positionOffset;

    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /** When set, the line shows only while the pages move. */
    private boolean fades = true;

    public UnderlinePageIndicator(Context context) {
        super(context);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager first, so the indicator never gets events from two
        // pagers; the new pager must not be null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        positionOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || (fades && scrollState == ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }
        // Example: 600 px wide with no padding and 3 pages gives 200 px per page; at page 1 with
        // offset 0.5 the bar spans 300 to 500.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already moves the bar, so jumping to the
        // selected page here would make it leap ahead; only a selection made while idle snaps it
        // into place.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        invalidate();
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
