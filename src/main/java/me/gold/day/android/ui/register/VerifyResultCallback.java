/*
 * Handles the verification reply. On success it closes the code screen and opens ReginputPwdAct
 * with the phone, code and codeKey; otherwise it toasts the server's error or a generic failure.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calrenor.day.entity.response.AliApiResult;

class VerifyResultCallback implements Handler.Callback
{
	
	final String code;
	final VerifyClickListener owner;
	
	VerifyResultCallback(VerifyClickListener owner, String code)
	{
		this.owner = owner;
		this.code = code;
	}
	
	@Override
	public boolean handleMessage( Message msg )
	{
		try
		{
			// A payload that is not an AliApiResult throws here and is only logged.
			AliApiResult ret = (AliApiResult)msg.obj;
			
			if ( ret != null && ret.isSuccess() )
			{
				owner.activity .finish();
				
				// The extra key is "codekey" in lower case, and the password screen must read it
				// under that exact name.
				owner.activity.startActivity(new Intent(owner.activity.self, ReginputPwdAct.class)
					.putExtra("phone", owner.activity.phone)
					.putExtra("code", code)
					.putExtra("codekey", owner.activity.codeKey));
			}
			else if ( ret != null && ret.getErrorInfo() != null )
			{
				owner.activity.showCusToast(ret.getErrorInfo());
			}
			else
			{
				owner.activity.showCusToast("验证码验证失败！");
			}
		}
		catch(Exception e)
		{	
			e.printStackTrace();
		}
		
		// Returning false lets the Handler go on with its own handling, per the Handler.Callback
		// contract.
		return false;
	}
	
}
