package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * The guide's copy of InvestmentAdviserSwitchThread: stores the investment adviser switch; a null
 * reply keeps the stored value.
 */
class SyncThread extends Thread {
    final NaviActivity activity;

    SyncThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String isInvestAdviser = HttpRequester.get(activity, "http://mobile.app-host.example/news/enable/im");
        if (isInvestAdviser != null) {
            AppConfig.getInstance(activity).putBoolean("isInvestmentAdviser", Boolean.parseBoolean(isInvestAdviser));
        }
    }
}
