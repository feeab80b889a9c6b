package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * Stores the guess-market switch. A null reply keeps the previous setting, and any text other than
 * "true" disables it.
 */
class GuessMarketSwitchThread extends Thread {
    final LoadingActivity activity;
    GuessMarketSwitchThread(LoadingActivity activity){
        this.activity = activity;
    }
    @Override
    public void run() {
        try{
            String urlSwitch = "http://mobile.app-host.example/news/enable/guessMarket";
            String guessMarketSwitch = HttpRequester.get(activity.activity,urlSwitch);
            if(guessMarketSwitch != null){
                boolean isGuess = Boolean.parseBoolean(guessMarketSwitch);
                AppConfig.getInstance(activity.activity).setGuessMarketEnabled(isGuess);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
