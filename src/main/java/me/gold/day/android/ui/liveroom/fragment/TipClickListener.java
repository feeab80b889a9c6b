/*
 * Shows a message dialog with the live-room note text when the tip icon in the title bar is
 * tapped; no button listeners are passed to the dialog.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds.ResString;

import me.gold.day.android.tools.DialogHelper;

class TipClickListener implements View.OnClickListener {

	/**
	 * Fragment whose context supplies the resources and hosts the dialog.
	 */
	final LiveAudioFragment owner;
	TipClickListener(LiveAudioFragment owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(View arg0) {		
		// 弹出提示		
		DialogHelper.createMessageDialog(owner.context, owner.context.getResources().getString(ResString.live_note_tip),
				null, null).show();
	}

}
