/*
 * Asks the server on a background thread whether the guess-market feature is on, and stores the
 * answer in AppConfig. fetch is static, so the same request can run without this thread.
 */
package me.gold.day.android.ui;

import android.content.Context;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

class GuessMarketSwitchThread extends Thread {
    final LoadingActivity activity;
    GuessMarketSwitchThread(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        // Any failure, including a network exception, is printed, and the stored setting stays as
        // it was.
        try{
            fetch(activity.activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** Fetches and stores the switch (the guide's InitThread does the same). */
    static void fetch(Context context) {
        String urlSwitch = "http://mobile.app-host.example/news/enable/guessMarket";
        String guessMarketSwitch = HttpRequester.get(context,urlSwitch);
        // A null reply leaves the setting untouched. parseBoolean is true only for "true" in any
        // case, so "1" or "yes" store false.
        if(guessMarketSwitch != null){
            boolean isGuess = Boolean.parseBoolean(guessMarketSwitch);
            AppConfig.getInstance(context).setGuessMarketEnabled(isGuess);
        }
    }
}
