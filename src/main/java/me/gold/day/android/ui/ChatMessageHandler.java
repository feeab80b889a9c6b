/*
 * Drives chat polling for VideoActivity. A message with what 0 starts a ChatLoadTask, and what 1
 * delivers the loaded List<ChatRoomMsg> in obj. For a nonempty list and a logged-in user, the
 * interid of the last message is compared with the last id stored in preferences under a key built
 * from roomId. When they differ, the list is handed to the chat fragment at pager position 1, and
 * questIcon is shown if the user is on another page.
 */
package me.gold.day.android.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import cn.calrenor.day.dao.UserDao;
import me.gold.day.android.ui.fragment.VideoTabChatFragment;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.ChatRoomMsg;

class ChatMessageHandler extends Handler {
	
	final VideoActivity activity;
	
	ChatMessageHandler(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.new ChatLoadTask().execute();
		} else if (msg.what == 1) {
			List<ChatRoomMsg> list = (List<ChatRoomMsg>) msg.obj;
			if (list != null && list.size() != 0) {
				UserDao userDao = new UserDao(activity.activity);
				if (userDao.isLoggedIn()) {
					// 从本地获取最后一次记录
					long lastMsgid = PrefsUtils
							.getLong(
									activity.activity,
									"PreferenceSetting_chat_msg",
									"Message_"
											+ String.valueOf(activity.roomId),
									0L);
					LiveLog.logError(
							"VideoActivity",
							"lastMsgid=" + lastMsgid);
					LiveLog.logError(
							"VideoActivity",
							"list.get(list.size() -1)="
									+ list.get(list.size() - 1)
											.getInterid());
					// On the chat page, position 1, the indicator is hidden before the comparison,
					// whatever its result.
					if (activity.viewPager.getCurrentItem() == 1) {
						View btn = activity.questIcon;
						if (btn != null) {
							btn.setVisibility(View.GONE);
						}
					}
					// The stored id defaults to 0 when nothing is saved, so any nonzero last
					// interid counts as new. Example: stored 120 and last interid 125 append the
					// list; equal ids append nothing and leave the indicator as it is.
					if (lastMsgid != list.get(list.size() - 1)
							.getInterid()) {
						if (activity.pagerAdapter != null) {
							Fragment f = activity.pagerAdapter
									.getItem(1);
							if (f instanceof VideoTabChatFragment) {
								((VideoTabChatFragment) f)
										.appendNewMessages(list);
							}
						}
						if (activity.viewPager.getCurrentItem() != 1) {
							View btn = activity.questIcon;
							if (btn != null) {
								btn.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}

}
