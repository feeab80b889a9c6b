/*
 * Page-change callback that writes the newly selected page into its owning layout and reports the
 * matching commodity to the owner's listener, reading the owner's page, commodity list and pager
 * fields directly.
 */
package me.gold.day.android.view;

import android.support.v4.view.ViewPager;

import me.gold.day.android.entity.WpCommodityModel;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final ChooseOptionPagerLayout owner;

    PageChangeListener(ChooseOptionPagerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The current page is stored even when no listener or list is set. With fewer than three items
     * the pager's current item is used as the index only when it is in range; otherwise nothing is
     * reported.
     */
    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;
        if (owner.commodityListener == null) {
            return;
        }
        if (owner.commodities == null) {
            return;
        }
        // 不足三项时直接按当前页取，三项及以上时按数目取模
        if (owner.commodities.size() < 3 && owner.commodities.size() > owner.viewPager.getCurrentItem()) {
            owner.commodityListener.onCommoditySelected((WpCommodityModel) owner.commodities.get(owner.viewPager.getCurrentItem()));
        } else if (owner.commodities.size() >= 3) {
            // With three or more items the pager position wraps by modulo, so item 7 with 3
            // commodities selects index 1.
            WpCommodityModel d = (WpCommodityModel) owner.commodities.get(owner.viewPager.getCurrentItem()
                    % owner.commodities.size());
            owner.commodityListener.onCommoditySelected(d);
        }
    }
}
