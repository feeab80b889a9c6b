/*
 * Dialog callback run after a treasure is claimed. It clears treasureResult; for any treasure type
 * other than 1003 it shows a success toast. For type 1003 it URL-decodes the treasure's value as
 * UTF-8 and opens WebActivity with that url and a title taken from desc.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class TreasureCallback implements Handler.Callback {

	final TreasureTask task;
	final CommonResponse response;

	TreasureCallback(TreasureTask task, CommonResponse response) {
		this.task = task;
		this.response = response;
	}

	@Override
	public boolean handleMessage(Message msg) {
		task.clickListener.activity.treasureResult = null;
		if (!"1003".equals(((Treasure) response
				.getData()).getTreasureTypeCode())) {
			task.clickListener.activity.showCusToast("领取成功！");
		} else {
			String desc = ((Treasure) response.getData()).getDesc();
			String t = ((Treasure) response.getData()).getDesc();
			// A desc that splits on | into exactly three parts gives its first part as the title,
			// so a|b|c gives a; any other desc is used whole.
			if (desc != null && desc.contains("|")) {
				String[] tmp = desc.split("\\|");
				if (tmp.length == 3) {
					t = tmp[0];
					String summary = tmp[1];
					String img = tmp[2];
				}
			}
			// UTF-8 is a charset every Java platform must support, so the catch only satisfies the
			// checked exception.
			try {
				String url = URLDecoder.decode(
						((Treasure) response.getData()).getValue(),
						"UTF-8");
				Intent intent = new Intent();
				intent.setClass(task.clickListener.activity.activity,
						WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", t);
				task.clickListener.activity.startActivity(intent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Returning false lets the message go on to the Handler's own handleMessage, as
		// Handler.Callback defines.
		return false;
	}

}
