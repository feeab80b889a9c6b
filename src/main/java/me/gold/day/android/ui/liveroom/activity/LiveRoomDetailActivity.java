/*
 * Reads the room id from the launching intent, trying the long extra first and then a parsed
 * string extra. On first creation only, it adds a LiveTeacherViewFragment carrying that id to the
 * fragment container.
 */
package me.gold.day.android.ui.liveroom.activity;

import android.os.Bundle;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.liveroom.fragment.LiveTeacherViewFragment;

/**
 * A text live room: its title and its text live (LiveTeacherViewFragment). Extras: "roomid" (long),
 * or "roomidStr" from a link, and "title".
 */
public class LiveRoomDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_live_room_detail);
        setAppCommonTitle(getIntent().getStringExtra("title"));
        long roomId = getIntent().getLongExtra("roomid", 0L);
        // 0 means the long extra was absent, so roomidStr is tried next. Long.parseLong throws
        // NumberFormatException for a null or non-numeric string, which is caught, and the id
        // stays 0 and is still passed on.
        if (roomId == 0L) {
            try {
                roomId = Long.parseLong(getIntent().getStringExtra("roomidStr"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // After a restore, the fragment manager re-creates the earlier fragment with its saved
        // arguments, so adding another here would show two.
        if (savedInstanceState == null) {
            LiveTeacherViewFragment liveText = new LiveTeacherViewFragment();
            Bundle args = new Bundle();
            args.putLong("roomid", roomId);
            liveText.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResourceIds.IdRes.fragment_container, liveText).commit();
        }
    }
}
