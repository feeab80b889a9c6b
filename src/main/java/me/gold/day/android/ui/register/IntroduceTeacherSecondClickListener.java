/*
 * Second click listener for the introduce-teacher screen; its click handler also does nothing.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class IntroduceTeacherSecondClickListener implements View.OnClickListener
{
	final IntroduceTeacherActivity activity;
	IntroduceTeacherSecondClickListener(IntroduceTeacherActivity act)
	{
		this.activity = act;
	}
	
	@Override
	public void onClick(View v)
	{
	}
}
