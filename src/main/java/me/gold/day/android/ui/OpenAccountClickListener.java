/*
 * Handles the online account button in the video player. It records two analytics events, one
 * labelled under "tab_video_click" and one plain, then starts PersonalChooseExchangeActivity. The
 * activity gets a "source" extra read from the account_source_type_live string resource.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

class OpenAccountClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    OpenAccountClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UmengStats.onEventWithLabel(activity.context, "tab_video_click", "在线开户");
        UmengStats.onEvent(activity.context, "tab_video_account_click");
        Intent i = new Intent();
        i.putExtra(
                "source",
                activity.context.getResources().getString(
                        AppResourceIds.ResString.account_source_type_live));
        i.setClass(activity.context, PersonalChooseExchangeActivity.class);
        activity.context.startActivity(i);
    }
}
