/*
 * Opens a text live room from the list. Logged-in users go straight to the detail screen with the
 * room id and caption, while others get an info dialog carrying the room id and title.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.dao.UserDao;

import java.util.HashMap;
import java.util.Map;

import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.activity.LiveRoomDetailActivity;
import me.gold.day.android.ui.liveroom.common.entity.LiveRoom;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class RoomItemClickListener implements AdapterView.OnItemClickListener {
    final LiveRoomsFragment fragment;

    RoomItemClickListener(LiveRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows occupy the first positions and are ignored. The item is then looked up
        // through the parent's adapter with the unadjusted position.
        if (position >= this.fragment.listView.getHeaderViewsCount()) {
            LiveRoom room = (LiveRoom) parent.getAdapter().getItem(position);
            UmengStats.onEventWithLabel(this.fragment.context, "page_text_live", StringUtils.valueOrDefault(room.getCaption(), ""));
            if (new UserDao(this.fragment.context).isLoggedIn()) {
                Intent i = new Intent();
                i.setClass(this.fragment.context, LiveRoomDetailActivity.class);
                i.putExtra("roomid", room.getRoomid());
                i.putExtra("title", StringUtils.valueOrDefault(room.getCaption(), ""));
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.fragment.startActivity(i);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("roomidStr", "" + room.getRoomid());
            // The caption goes in unchanged here, so it may be null, unlike the intent extra,
            // which defaults to empty.
            params.put("title", room.getCaption());
            DialogHelper.createInfoDialog(this.fragment.getActivity(), "直播功能需要登录后才能使用", "liveRoomDetail", params).show();
        }
    }
}
