/*
 * Hosts a LazyViewPager and sends its page changes to ETFReportPageListener, which is built with
 * this activity so it can reach the pager and the screen.
 */
package me.gold.day.android.ui;

import android.os.Bundle;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.widget.LazyViewPager;

/**
 * The ETF report screen: a LazyViewPager whose page changes go to ETFReportPageListener. Nothing
 * in the app starts it or gives it reports yet.
 */
public class ETFReportActivity extends BaseActivity {

    LazyViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_etf_report);
        viewPager = (LazyViewPager) findViewById(AppResourceIds.IdRes.etf_pager);
        viewPager.addOnPageChangeListener(new ETFReportPageListener(this));
    }
}
