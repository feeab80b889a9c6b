/*
 * Handles a click on the treasure box: it records an event through UmengStats, with the
 * umeng_box_treasure_click string as its name and video_online as its label, and then runs a new
 * TreasureTask. The task reaches the activity and the box views through this listener.
 */
package me.gold.day.android.ui;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.tools.UmengStats;

class TreasureClickListener implements View.OnClickListener {

	final VideoActivity activity;
	final View treasureView;
	final View treasureImage;

	TreasureClickListener(VideoActivity activity, View treasureView, View treasureImage) {
		this.activity = activity;
		this.treasureView = treasureView;
		this.treasureImage = treasureImage;
	}

	@Override
	public void onClick(View v) {
		//友盟
		UmengStats.onEventWithLabel(activity.activity, activity.getResources().getString(AppResourceIds.ResString.umeng_box_treasure_click), "video_online");
		
		new TreasureTask(this).execute();
	} 
		
}
