/*
 * Runs the resend countdown for the registration code screen, one MSG_COUNTDOWN message per
 * second, with each message reposting the next.
 */
package me.gold.day.android.ui.register;

import android.os.Handler;
import android.os.Message;

class ValicodeCountdownHandler extends Handler
{
	final ReginputValicodeAct activity;
	
	ValicodeCountdownHandler(ReginputValicodeAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case ReginputValicodeAct.MSG_COUNTDOWN:
				
				// The count is decremented before it is checked: from 60 the button reads 59 first
				// and counts down to 1, then the next message reaches 0 and re-enables the button.
				activity.countdownRemaining --;
				
				if ( activity.countdownRemaining <= 0 )
				{
					activity.resetGetCodeButton();
				}
				else
				{
					activity.getCodeButton.setEnabled(false);
					activity.getCodeButton.setText(activity.countdownRemaining + "");
					activity.countdownHandler.sendEmptyMessageDelayed(ReginputValicodeAct.MSG_COUNTDOWN, 1000);
				}
				
				break;
		}
	}
}
