/*
 * Switches the detail screen's chart to the tapped K-line period. The period code from cycles at
 * the bound position picks a branch. min1 shows the buildKlineFragment chart, dk_shock checks
 * login and permission before moving to landscape, dk_future hands off to startDkMode, and any
 * other code shows a chart built for that period. Unless a branch returns early, the tap then
 * becomes the selection: currentCode, selectedCycleView and selectedPos change, both cycle lists
 * scroll to it, and an Umeng event records the mode and period.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.view.view.UnionCandleStickChart;

import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * Handles a K-line period tab click. MODE_LAND sets yType 4 and other modes set 16. yType changes
 * even when the click is then ignored.
 */
class PeriodTabClickListener implements View.OnClickListener {
    /**
     * Adapter whose mode and cycles list decide yType and the period code; its activity is the
     * screen being changed.
     */
    final ProductDetailActivity.KlineCycleAdapter tabHolder;
    /**
     * Index into tabHolder.cycles of the tab this listener was bound to.
     */
    final int position;

    PeriodTabClickListener(ProductDetailActivity.KlineCycleAdapter tabHolder, int position) {
        this.tabHolder = tabHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.tabHolder.mode == ProductDetailActivity.KlineCycleAdapter.MODE_LAND) {
            this.tabHolder.activity.yType = 4;
        } else {
            this.tabHolder.activity.yType = 16;
        }
        // Clicks are ignored while touchLayout is visible.
        if (this.tabHolder.activity.touchLayout == null || this.tabHolder.activity.touchLayout.getVisibility() != View.VISIBLE) {
            String cycleName;
            // Branch matching below ignores case, so "MIN1" takes the min1 branch.
            String interval = this.tabHolder.cycles.get(this.position).getCode();
            // isSelected() is read before the new tab is marked selected below, so it reflects the
            // previous selection. min1 shows the kline fragment and hides indicatorText.
            // trendLineText is hidden only when needsPermissionCheck() is true.
            if (interval.equalsIgnoreCase("min1")) {
                if (this.tabHolder.activity.minuteTabView != null) {
                    if (this.tabHolder.activity.minuteTabView.isSelected()) {
                        // updateTreasureView gets DK_TAB_KEY, the static product code set by
                        // QueryTreasureThread, together with the old minute-tab selection.
                        this.tabHolder.activity.updateTreasureView(ProductDetailActivity.DK_TAB_KEY, true);
                    } else {
                        this.tabHolder.activity.updateTreasureView(ProductDetailActivity.DK_TAB_KEY, false);
                    }
                }
                // popupShowing is a static on UnionCandleStickChart, so this resets it for every
                // chart before the fragment changes.
                UnionCandleStickChart.popupShowing = false;
                this.tabHolder.activity.showFragment(this.tabHolder.activity.buildKlineFragment(), false);
                if (this.tabHolder.activity.indicatorText != null) {
                    this.tabHolder.activity.indicatorText.setVisibility(View.GONE);
                }
                if (this.tabHolder.activity.trendLineText != null && this.tabHolder.activity.needsPermissionCheck()) {
                    this.tabHolder.activity.trendLineText.setVisibility(View.GONE);
                }
            } else if (interval.equalsIgnoreCase("dk_shock")) {
                // The all-users event is logged before the login check, so logged-out taps are
                // counted too.
                UmengStats.onEventWithLabel(this.tabHolder.activity.context, "Tianjixian_VerticalScreen_All", this.tabHolder.activity.getOptional().getTitle());
                // A logged-out user gets LoginFloatActivity and the selected tab stays as it was,
                // so the tap must be repeated after login.
                if (!new UserDao(this.tabHolder.activity.context).isLoggedIn()) {
                    Intent loginIntent = new Intent(this.tabHolder.activity.context, LoginFloatActivity.class);
                    this.tabHolder.activity.context.startActivity(loginIntent);
                    return;
                }
                // Only logged-in taps reach this second event.
                UmengStats.onEventWithLabel(this.tabHolder.activity.context, "Tianjixian_VerticalScreen_Login", this.tabHolder.activity.getOptional().getTitle());
                // Without permission, the tap shows showPermissionError when errorInfo has text
                // and a network-error toast otherwise; both return before the selection changes.
                if (!this.tabHolder.activity.permitted) {
                    if (!TextUtils.isEmpty(this.tabHolder.activity.errorInfo)) {
                        this.tabHolder.activity.showPermissionError();
                        return;
                    }
                    this.tabHolder.activity.showCusToast("网络异常！");
                    return;
                }
                // In portrait, dk_shock does not become the selection; it rotates to landscape and
                // returns. In landscape it falls through and is selected like any other tab.
                if (Configuration.ORIENTATION_LANDSCAPE != this.tabHolder.activity.getResources().getConfiguration().orientation) {
                    if (this.tabHolder.activity.currentCode.equalsIgnoreCase("min1")) {
                        // For example, a currentCode of min1 becomes day with selectedPos 1 before
                        // rotating; any other code is kept.
                        this.tabHolder.activity.currentCode = "day";
                        this.tabHolder.activity.selectedPos = 1;
                    }
                    // This branch sets popupShowing to true before the landscape request, while
                    // the news list's row 0 sets it to false.
                    UnionCandleStickChart.popupShowing = true;
                    this.tabHolder.activity.landscape = true;
                    this.tabHolder.activity.yType = 4;
                    this.tabHolder.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                }
            } else if (interval.equalsIgnoreCase("dk_future")) {
                // A true result from startDkMode ends the tap with no selection change; false lets
                // dk_future be selected like a normal tab.
                if (this.tabHolder.activity.startDkMode(v, 2)) {
                    return;
                }
            } else {
                if (this.tabHolder.activity.minuteTabView != null) {
                    if (this.tabHolder.activity.minuteTabView.isSelected()) {
                        this.tabHolder.activity.updateTreasureView(ProductDetailActivity.DK_TAB_KEY, true);
                    } else {
                        this.tabHolder.activity.updateTreasureView(ProductDetailActivity.DK_TAB_KEY, false);
                    }
                }
                // Click 1003 records realTitle, or the product title when realTitle is null.
                StatisticsUtils.recordClick(this.tabHolder.activity.context, "1003", this.tabHolder.activity.realTitle == null ? this.tabHolder.activity.product.getTitle() : this.tabHolder.activity.realTitle);
                // buildChartFragment receives the raw period code, for example day.
                this.tabHolder.activity.showFragment(this.tabHolder.activity.buildChartFragment(interval), false);
                // Market type 9 only. In MODE_LAND the guide shows while "isFirstGuid" is empty, and
                // saving "no" stops it from showing again.
                if (AppConfig.getInstance(this.tabHolder.activity).getSourceId() == 9) {
                    // The flag is re-read from UserPreferences on every tap in this branch and
                    // cached in firstGuidFlag.
                    this.tabHolder.activity.firstGuidFlag = UserPreferences.getString("isFirstGuid");
                    if (this.tabHolder.mode == ProductDetailActivity.KlineCycleAdapter.MODE_LAND && TextUtils.isEmpty(this.tabHolder.activity.firstGuidFlag)) {
                        this.tabHolder.activity.showTjxGuide();
                        UserPreferences.saveString("isFirstGuid", "no");
                    }
                }
                if (this.tabHolder.activity.indicatorText != null) {
                    this.tabHolder.activity.indicatorText.setVisibility(View.VISIBLE);
                }
                if (this.tabHolder.activity.trendLineText != null && this.tabHolder.activity.needsPermissionCheck()) {
                    this.tabHolder.activity.trendLineText.setVisibility(View.VISIBLE);
                }
            }
            // The tapped code becomes current even for dk_shock in landscape and for dk_future
            // when startDkMode returns false.
            this.tabHolder.activity.currentCode = interval;
            // The previous tab is unmarked before v replaces it, so one tab shows as selected.
            if (this.tabHolder.activity.selectedCycleView != null) {
                this.tabHolder.activity.selectedCycleView.setSelected(false);
            }
            this.tabHolder.activity.selectedCycleView = v;
            this.tabHolder.activity.selectedPos = this.position;
            if (this.tabHolder.activity.selectedCycleView != null) {
                this.tabHolder.activity.selectedCycleView.setSelected(true);
            }
            // Both the portrait and the landscape cycle lists scroll to the same position, keeping
            // them in step.
            if (this.tabHolder.activity.portraitCycleRecycler != null) {
                this.tabHolder.activity.portraitCycleRecycler.scrollToPosition(this.position);
            }
            if (this.tabHolder.activity.landCycleRecycler != null) {
                this.tabHolder.activity.landCycleRecycler.scrollToPosition(this.position);
            }
            String name = this.tabHolder.cycles.get(this.position).getName();
            // The event name records the mode. The label joins the period name and code, for
            // example name "Day" with code day gives "Day_day".
            if (this.tabHolder.mode == ProductDetailActivity.KlineCycleAdapter.MODE_LAND) {
                cycleName = "kline_cycle_horizontal";
            } else {
                cycleName = "kline_cycle_vertical";
            }
            UmengStats.onEventWithLabel(this.tabHolder.activity.context, cycleName, StringUtils.valueOrDefault(name, "") + "_" + interval);
        }
    }
}
