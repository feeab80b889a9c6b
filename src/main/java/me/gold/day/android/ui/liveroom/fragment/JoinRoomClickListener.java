/*
 * Handles a tap on a video room row. The row's tag gives its index into the room list, a
 * statistics event is logged, and the user is then blocked, sent to login or let into the room.
 * Logged-in users with a recent forced exit are stopped with a toast. Guests get a login prompt
 * for rooms with a positive level, and enter free rooms only if the stored guest viewing time
 * falls on an earlier calendar day. Logged-in users go through the owner's EnterRoomTask for
 * leveled rooms or open the room directly.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds.ResString;

import com.prinono.gensee.video.store.ForceOutStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class JoinRoomClickListener implements View.OnClickListener {
    final LoadRoomsTask holder;
    final List rooms;

    JoinRoomClickListener(LoadRoomsTask task, List rooms) {
        this.holder = task;
        this.rooms = rooms;
    }

    @Override
    public void onClick(View v) {
        UserDao play = new UserDao(this.holder.owner.context);
        // The view's tag must hold an Integer position into rooms; a missing tag throws on
        // unboxing.
        int pos = (Integer) v.getTag();
        GVideoRoom r = (GVideoRoom) this.rooms.get(pos);
        UmengStats.onEventWithLabel(this.holder.owner.context, this.holder.owner.context.getResources().getString(ResString.umeng_click_video_list), StringUtils.valueOrDefault(r.getSubject(), ""));
        if (play.isLoggedIn()) {
            UserInfo data = play.getUserInfo();
            if (data != null) {
                // Count and time are stored per user id. The block needs at least one forced exit,
                // and the last one must be no older than the window checked below.
                int count = ForceOutStore.getForceOutCount(this.holder.owner.context, data.getUserId());
                long time = ForceOutStore.getForceOutTime(this.holder.owner.context, data.getUserId());
                // forced out of a video within the last seven days
                if (count >= 1 && System.currentTimeMillis() - time <= 604800000L) {
                    Toast.makeText(this.holder.owner.context, this.holder.owner.context.getResources().getString(ResString.video_out_force), 0).show();
                    return;
                }
            }
        }
        if (r != null && r.getId() != null) {
            String password = r.getAttendeeToken();
            if (!play.isLoggedIn()) {
                HashMap head = new HashMap();
                head.put("attendeeJoinUrl", r.getAttendeeJoinUrl());
                head.put("number", r.getNumber());
                head.put("id", r.getId());
                head.put("attendeeToken", password);
                head.put("status", "" + r.getStatus());
                head.put("roomId", "" + r.getRoomId());
                head.put("subject", r.getSubject());
                UmengStats.onEventWithLabel(this.holder.owner.context, this.holder.owner.context.getResources().getString(ResString.umeng_click_video_list_unlogin), StringUtils.valueOrDefault(r.getSubject(), ""));
                if (r.getLevel() > 0) {
                    Intent intent = new Intent(this.holder.owner.getActivity(), LoginFloatActivity.class);
                    this.holder.owner.getActivity().startActivity(intent);
                } else {
                    // The stored guest viewing time defaults to 0 when absent. A negative value
                    // skips both branches, so the tap then does nothing.
                    long unloginTime = PrefsUtils.getLong(this.holder.owner.context, "user_info", "unlogin_look_video", 0L);
                    if (unloginTime >= 0) {
                        try {
                            // Both times are formatted as yyyyMMdd digits and compared as numbers.
                            // Any later day gives a positive difference and opens the room, while
                            // the same day gives zero and sends the guest to login instead.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                            long key = Long.parseLong(df.format(new Date(unloginTime)));
                            long n = Long.parseLong(df.format(new Date(System.currentTimeMillis())));
                            if (n - key > 0) {
                                this.holder.owner.openRoom(r);
                            } else {
                                Intent intent2 = new Intent(this.holder.owner.getActivity(), LoginFloatActivity.class);
                                this.holder.owner.getActivity().startActivity(intent2);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (r.getLevel() > 0) {
                // Leveled rooms for logged-in users go through the owner's EnterRoomTask with the
                // current user info rather than opening directly.
                this.holder.owner.new EnterRoomTask(play.getUserInfo(), r).execute(new Void[0]);
            } else {
                this.holder.owner.openRoom(r);
            }
        }
    }
}
