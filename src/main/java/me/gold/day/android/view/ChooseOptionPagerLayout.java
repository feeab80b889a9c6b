/*
 * Shows a horizontal pager of commodity names where the page at rest fills the middle third and
 * its neighbours show at either side. onMeasure pads the pager by a third of the width on each
 * side, and clipToPadding false lets the side pages draw into that padding. The adapter builds one
 * TextView per position; with three or more commodities it reports a large page count and wraps
 * positions by modulo, so from a start in the middle swiping seems endless both ways. Selection
 * reaches the listener through PageChangeListener.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import me.gold.day.android.effects.ScalePageTransformer;
import me.gold.day.android.entity.WpCommodityModel;

/**
 * The commodity pager of the trading page: one page per commodity with its name, the page at rest
 * in the middle third and its neighbours either side. Three or more commodities go round without
 * end (page i shows commodity i % size). The listener hears of each selected commodity
 * (PageChangeListener).
 */
public class ChooseOptionPagerLayout extends FrameLayout {
    /** Pages of a round pager; callers start it in the middle (e.g. 602). */
    private static final int ROUND_PAGES = 10000;

    public interface OnSelectListener {
        void onCommoditySelected(WpCommodityModel model);
    }

    ViewPager viewPager;
    List<WpCommodityModel> commodities;
    OnSelectListener commodityListener;
    int currentPage;

    public ChooseOptionPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        // Two pages are kept built on each side, so the neighbours shown in the padding are ready
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a width of 1080 gives 360 of padding on each side, leaving the current page
        // 360 wide in the middle.
        int third = MeasureSpec.getSize(widthMeasureSpec) / 3;
        viewPager.setPadding(third, 0, third, 0);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSelectListener(OnSelectListener listener) {
        this.commodityListener = listener;
    }

    /** Backgrounds of the page at rest and of the others. */
    public void setPageTransformerColor(int selectedBackground, int background) {
        viewPager.setPageTransformer(false, new ScalePageTransformer(selectedBackground, background));
    }

    /** A new adapter starts at page 0, so the next setCurrentItem always selects. */
    public void setOptionPagerItems(List<WpCommodityModel> items) {
        this.commodities = items;
        viewPager.setAdapter(new OptionAdapter());
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    class OptionAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (commodities == null) {
                return 0;
            }
            // Fewer than three commodities show as plain pages with no wrap; a null list shows
            // none.
            return commodities.size() >= 3 ? ROUND_PAGES : commodities.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(getContext());
            page.setGravity(Gravity.CENTER);
            // The position wraps: with 4 commodities, position 5001 shows commodities.get(1).
            page.setText(commodities.get(position % commodities.size()).getCname());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object, so destroyItem removes that view and
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
