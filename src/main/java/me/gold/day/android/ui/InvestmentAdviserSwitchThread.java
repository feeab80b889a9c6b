/*
 * Fetches the server's instant-messaging switch on a background thread, stores it in AppConfig
 * under "isInvestmentAdviser", and logs the raw reply. The static fetch returns that reply, so a
 * caller sees exactly what the server sent.
 */
package me.gold.day.android.ui;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class InvestmentAdviserSwitchThread extends Thread {
    final LoadingActivity activity;
    InvestmentAdviserSwitchThread(LoadingActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            String isInvestAdviser = fetch(activity.activity);
            // The reply is logged even when it is null, which shows that the request gave nothing.
            LiveLog.logError(activity.logTag, "getInvestmentAdviserSwitich====" + isInvestAdviser);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Fetches and stores the switch and answers the reply (the guide's SyncThread does the same). */
    static String fetch(Context context) {
        String isInvestAdviser = HttpRequester.get(context,"http://mobile.app-host.example/news/enable/im");
        // Null leaves the stored boolean unchanged but is still returned. Any text other than
        // "true" (in any case) stores false.
        if(isInvestAdviser != null){
            boolean isInvest = Boolean.parseBoolean(isInvestAdviser);
            AppConfig.getInstance(context).putBoolean("isInvestmentAdviser",isInvest);
        }
        return isInvestAdviser;
    }
}
