/*
 * Handler for CallListCommentActivity: a message with what 1 carries a CharSequence in obj that
 * replaces the text of contentText, and any other code is ignored.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;

class CallListHandler extends Handler {
	
	final CallListCommentActivity activity;
	
	CallListHandler(CallListCommentActivity act){
		this.activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			CharSequence text = (CharSequence) msg.obj;
			activity.contentText.setText(text);
		}
	}

}
