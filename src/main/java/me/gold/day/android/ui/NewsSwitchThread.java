/*
 * Decides on a background thread what LoadingActivity passes as "isShowNews". For installs from
 * three listed store channels, before a fixed end time, it asks the server and writes the reply
 * into needCheck, which LoadingCountdownHandler reads when it navigates.
 */
package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

class NewsSwitchThread extends Thread {
    final LoadingActivity activity;
    NewsSwitchThread(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        try{
            List<String> channels = new ArrayList<String>();
            channels.add(activity.activity.getResources().getString(AppResourceIds.ResString.market_baidu));
            channels.add(activity.activity.getResources().getString(AppResourceIds.ResString.market_taobao));
            channels.add(activity.activity.getResources().getString(AppResourceIds.ResString.market_huawei));
            String channel = AppConfig.getInstance(activity.activity).getMarket();
            long now = System.currentTimeMillis();
            String endTime = "2015-09-24 00:00:00";
            long end = DateUtils.toMillis(endTime);
            // Example: a channel outside the list, or any time at or after the end, skips the
            // request and leaves needCheck as it was.
            if(channels.contains(channel)&& end-now>0L) {
                String isShowNews = HttpRequester.get(activity.activity,"http://mobile.app-host.example/news/enable/news");
                if(isShowNews!= null){
                    // Only "true" in any case sets needCheck true, and a null reply leaves it
                    // unchanged.
                    activity.needCheck = Boolean.parseBoolean(isShowNews);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
