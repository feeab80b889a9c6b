package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * The guide's copy of GuessMarketSwitchThread: stores the guess-market switch; a null reply keeps
 * the previous setting.
 */
class InitThread extends Thread {
    final NaviActivity activity;

    InitThread(NaviActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String guessMarketSwitch = HttpRequester.get(activity, "http://mobile.app-host.example/news/enable/guessMarket");
        if (guessMarketSwitch != null) {
            AppConfig.getInstance(activity).setGuessMarketEnabled(Boolean.parseBoolean(guessMarketSwitch));
        }
    }
}
