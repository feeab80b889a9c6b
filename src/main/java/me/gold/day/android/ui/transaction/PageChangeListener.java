/*
 * Keeps TransactionFragment's tab labels in step with its ViewPager: on each page change it
 * unselects the previous label and selects the label that matches the new page.
 */
package me.gold.day.android.ui.transaction;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TransactionFragment fragment;

    PageChangeListener(TransactionFragment transactionFragment) {
        this.fragment = transactionFragment;
    }

    /**
     * Scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // selectedTab may be null, so it is checked before it is cleared.
        if (this.fragment.selectedTab != null) {
            this.fragment.selectedTab.setSelected(false);
        }
        // Pages 0 to 3 map to tab1Text through tab4Text. For any other position, selectedTab keeps
        // the old label but leaves it unselected, so position 4 clears the highlight.
        if (position == 0) {
            this.fragment.selectedTab = this.fragment.tab1Text;
            if (this.fragment.selectedTab != null) {
                this.fragment.selectedTab.setSelected(true);
            }
        } else if (position == 1) {
            this.fragment.selectedTab = this.fragment.tab2Text;
            if (this.fragment.selectedTab != null) {
                this.fragment.selectedTab.setSelected(true);
            }
        } else if (position == 2) {
            this.fragment.selectedTab = this.fragment.tab3Text;
            if (this.fragment.selectedTab != null) {
                this.fragment.selectedTab.setSelected(true);
            }
        } else if (position == 3) {
            this.fragment.selectedTab = this.fragment.tab4Text;
            if (this.fragment.selectedTab != null) {
                this.fragment.selectedTab.setSelected(true);
            }
        }
    }

    /**
     * Scroll state changes are not used.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
