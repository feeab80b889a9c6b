/*
 * A page-change listener for the report pager that holds its report activity but does nothing: all
 * three callbacks have empty bodies.
 */
package me.gold.day.android.ui;

import me.gold.day.android.widget.LazyViewPager;

class ETFReportPageListener implements LazyViewPager.OnPageChangeListener {
	final ETFReportActivity reportActivity;

	ETFReportPageListener(ETFReportActivity reportActivity) {
		this.reportActivity = reportActivity;
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
