/*
 * Handles messages for VideoPlayerActivity. MSG_POLL starts a LoadChatMessagesTask. Message 1
 * carries a list of chat messages: for a logged-in user, the last item's interid is compared with
 * the id stored for this room in preferences. When the two differ, the list goes to the chat
 * fragment on page 1 of the main pager, and the question badge is shown unless that page is
 * current. Being on page 1 hides the badge whenever a non-empty list arrives for a logged-in user.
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

class VideoMessageHandler extends Handler {
    final VideoPlayerActivity activity;

    VideoMessageHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == VideoPlayerActivity.MSG_POLL) {
            activity.new LoadChatMessagesTask().execute(new Void[0]);
        } else if (msg.what == 1) {
            // The cast is unchecked; whoever sends message 1 must put a List of ChatRoomMsg in
            // obj.
            List<ChatRoomMsg> list = (List<ChatRoomMsg>) msg.obj;
            // Null or empty lists return early, so list.size() - 1 below is always a valid index.
            if (list == null || list.size() == 0) {
                return;
            }
            UserDao mUserDao = new UserDao(activity.context);
            if (mUserDao.isLoggedIn()) {
                // The key is "Message_" plus roomId, so each room has its own last id, read as 0
                // when none is stored; this handler only reads it.
                long id = PrefsUtils.getLong(activity.context,
                        "PreferenceSetting_chat_msg",
                        "Message_" + activity.roomId, 0);
                LiveLog.logError("VideoActivity", "lastMsgid=" + id);
                LiveLog.logError("VideoActivity",
                        "list.get(list.size() -1)="
                                + list.get(list.size() - 1).getInterid());
                if (activity.mainPager.getCurrentItem() == 1) {
                    if (activity.questBadge != null) {
                        activity.questBadge.setVisibility(View.GONE);
                    }
                }
                // 有新消息
                if (id != list.get(list.size() - 1).getInterid()) {
                    if (activity.mainAdapter != null) {
                        // The page-1 fragment from the adapter receives the list only if it is a
                        // VideoTabChatFragment.
                        final Fragment chatFragment = activity.mainAdapter.getItem(1);
                        if (chatFragment instanceof VideoTabChatFragment) {
                            ((VideoTabChatFragment) chatFragment).appendNewMessages(list);
                        }
                    }
                    if (activity.mainPager.getCurrentItem() != 1) {
                        if (activity.questBadge != null) {
                            activity.questBadge.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }
}
