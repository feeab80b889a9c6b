/*
 * Runs the once-per-second countdown on the add-card screen's send-code button using message 10.
 * Each message reposts itself until the activity's seconds counter reaches zero.
 */
package me.gold.day.android.ui.register;

import android.os.Handler;
import android.os.Message;

class BankCardCountdownHandler extends Handler
{

	final AddBAnkCardActivity activity;
	BankCardCountdownHandler(AddBAnkCardActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch ( msg.what )
		{
			case 10:
				
				if ( activity.countdownSeconds <= 0 )
				{
					//倒计时结束
					activity.resetSendCodeButton();
				}
				else
				{
					activity.sendCodeButton.setEnabled(false);
					// The current value is shown before it is decremented: starting at 3, the
					// button reads 3, 2, 1, and the fourth message sees 0 and resets the button.
					activity.sendCodeButton.setText(activity.countdownSeconds+"");
					activity.countdownSeconds --;
					activity.handler.sendEmptyMessageDelayed(10, 1000);
				}
				
				break;
	
		}
	}
}
