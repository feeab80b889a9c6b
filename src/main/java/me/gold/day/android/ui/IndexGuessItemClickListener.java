/*
 * Handles taps on IndexGuessActivity's list, and both paths first log a stats event. Items whose
 * type is not 0 open the guess-up-or-down screen after a login check, with the current market as
 * the event label. Type-0 items open their event page in WebActivity, labeled with the event
 * title.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.EventInfo;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.market.MarketManager;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.UmengStats;

import java.util.HashMap;
import java.util.Map;

class IndexGuessItemClickListener implements AdapterView.OnItemClickListener {
    final IndexGuessActivity activity;
    IndexGuessItemClickListener(IndexGuessActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item also takes the guess branch, which never reads it, so the event branch below
        // only runs with a non-null info.
        EventInfo info = (EventInfo)activity.adapter.getItem(position);
        if (info == null || info.getItemTYpe()!= 0) {//猜涨跌模块
            // The label joins a fixed prefix with the current market from MarketManager.
            UmengStats.onEventWithLabel(activity.context, activity.context.getResources()
                    .getString(AppResourceIds.ResString.umeng_page_find_index),"猜涨跌_"
                    + MarketManager.getInstance().getCurrentMarket());
            // Without a login, a "guess_unlogin" event is logged and an info dialog is shown on
            // the host activity instead of the screen. The map passed to the dialog is empty.
            if (!new UserDao(activity.context).isLoggedIn()) {
                Map<String, String> umDatas = new HashMap<String, String>();
                UmengStats.onEvent(activity.context, "guess_unlogin");
                DialogHelper.createInfoDialog(activity.getHostActivity(),
                        "猜涨跌"+"需要登录才能使用！", "guess", umDatas).show();
            } else {
                Intent intent = new Intent(activity.context, GuessUpOrDownActivity.class);
                activity.startActivity(intent);
            }
            // Returning here keeps the guess branch from falling through to the event page.
            return;
        }
        //最新活动模块
        UmengStats.onEventWithLabel(activity.context,activity.context.getResources().getString(AppResourceIds.ResString.umeng_page_find_index)
                ,"最新活动_"+info.getTitle());
        Intent intent = new Intent(activity.context,WebActivity.class);
        intent.putExtra("title", info.getTitle());
        intent.putExtra("url", info.getUrl());
        // isNewest is always true on this path.
        intent.putExtra("isNewest",true);
        activity.startActivity(intent);
    }
}
