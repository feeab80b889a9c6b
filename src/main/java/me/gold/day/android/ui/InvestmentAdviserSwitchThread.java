package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * Fetches the investment adviser switch in the background and stores it in AppConfig.
 */
class InvestmentAdviserSwitchThread extends Thread {
    final LoadingActivity activity;
    InvestmentAdviserSwitchThread(LoadingActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            String isInvestAdviser = HttpRequester.get(activity.activity,"http://mobile.app-host.example/news/enable/im");
            LiveLog.logError(activity.logTag, "getInvestmentAdviserSwitich====" + isInvestAdviser);
            // A null reply keeps the stored value. Any text other than "true" (case ignored)
            // stores false.
            if(isInvestAdviser != null){
                boolean isInvest = Boolean.parseBoolean(isInvestAdviser);
                AppConfig.getInstance(activity.activity).putBoolean("isInvestmentAdviser",isInvest);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
