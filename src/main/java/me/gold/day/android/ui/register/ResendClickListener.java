/*
 * Requests a fresh verification code for the activity's phone by running a new SendValicodeTask,
 * which also restarts the countdown.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class ResendClickListener implements View.OnClickListener
{
	final ReginputValicodeAct activity;
	
	ResendClickListener(ReginputValicodeAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.new SendValicodeTask().execute(new String[]{activity.phone});					
	}
	
}
