/*
 * Records an analytics event for the "more optionals" button, then switches the hosting activity's
 * TabHost to the tab tagged "MARKET" if that TabHost exists. Any exception is printed and ignored.
 */
package me.gold.day.android.ui.fragment;

import android.view.View;
import android.widget.TabHost;

import me.gold.day.android.tools.UmengStats;

class MoreOptionalClickListener implements View.OnClickListener {

	final MarketFragment fragment;

	MoreOptionalClickListener(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			UmengStats.onEventWithLabel(fragment.getActivity(),
					"page_main", "btn_more_optionals");
			TabHost tabhost = (TabHost) fragment.getActivity().findViewById(
					android.R.id.tabhost);
			if (tabhost != null) {
				tabhost.setCurrentTabByTag("MARKET");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
