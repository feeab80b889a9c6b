/*
 * Opens the phone dialer prefilled with the help number when the help text is tapped.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import me.gold.day.android.ui.liveroom.util.ContentHelper;

class DialClickListener implements View.OnClickListener
{
	final String phoneNumber;
	final ReginputValicodeAct activity;
	
	DialClickListener(ReginputValicodeAct act, String phoneNumber)
	{
		this.activity = act;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Hyphens are removed before the tel: URI is built, so "12-34" becomes tel:1234.
			String newPhoneNumber = ContentHelper.replace(this.phoneNumber, "-", "");
			
			// ACTION_DIAL only fills in the dialer, and the user still places the call; any
			// failure, such as no app able to handle the intent, is only logged.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+newPhoneNumber));
			activity.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
