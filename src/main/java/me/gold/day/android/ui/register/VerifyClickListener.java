/*
 * Checks the typed verification code and submits it with the stored codeKey for server
 * verification. Each missing piece is reported by a toast.
 */
package me.gold.day.android.ui.register;

import android.view.View;

import me.gold.day.android.service.UserService;

class VerifyClickListener implements View.OnClickListener
{
	final ReginputValicodeAct activity;
	VerifyClickListener(ReginputValicodeAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if ( activity.codeInput.getText() == null )
		{
			activity.showCusToast("请输入验证码！");
		}
		else
		{
			String code = activity.codeInput.getText().toString();
			
			if ( code == null || code.trim().length() == 0 )
			{
				activity.showCusToast("请输入验证码！");
			}
			else
			{
				code = code.trim();
				// codeKey exists only after a successful send request, so verifying before one is
				// refused.
				if ( activity.codeKey == null )
				{
					activity.showCusToast("您还没有获取验证码！");
				}
				else
				{
					UserService userService = new UserService(activity.self);
					// The trimmed code is also passed to the callback, so the password step
					// receives exactly the code that was verified.
					userService.verifyCodeWithDialog(code, activity.codeKey, null, 
							new VerifyResultCallback(this, code));
				}
				
			}
			
						
		}
	}
	
}
