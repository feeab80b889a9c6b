/*
 * Opens PersonalChooseExchangeActivity from the video screen after recording two UmengStats
 * events, one with a label and one without.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;

class OnlineAccountClickListener implements View.OnClickListener {
	
	final VideoActivity activity;
	
	OnlineAccountClickListener(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		//友盟
		UmengStats.onEventWithLabel(activity.activity, "tab_video_click", "在线开户");
		UmengStats.onEvent(activity.activity, "tab_video_account_click");
		
		Intent intent = new Intent();
	    // The extra stored under the key source is the text of the account_source_type_live string
	    // resource, read through the host activity's resources.
	    intent.putExtra("source", activity.activity.getResources().getString(AppResourceIds.ResString.account_source_type_live));
	    intent.setClass(activity.activity, PersonalChooseExchangeActivity.class);
	    activity.activity.startActivity(intent);
	}

}
