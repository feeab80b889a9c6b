/*
 * Fills the fragment's room list from the last saved response before a network fetch finishes. The
 * preference string is read on a background thread. Then, on the UI thread, it is parsed and
 * replaces the adapter's contents, but only while the fragment is still attached.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.os.AsyncTask;

import java.util.List;

import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.common.entity.LiveRoom;

class CachedRoomsLoader extends AsyncTask<Void, Void, String> {
    final LiveRoomsFragment fragment;

    CachedRoomsLoader(LiveRoomsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        return readCache(params);
    }

    @Override
    protected void onPostExecute(String data) {
        showCachedRooms(data);
    }

    protected String readCache(Void... params) {
        return PrefsUtils.getString(this.fragment.context, "cace_liveroom", null);
    }

    protected void showCachedRooms(String data) {
        // A detached fragment, a missing cache or a blank string leaves the rows already shown
        // untouched. A null parse result is ignored the same way.
        if (this.fragment.isAdded() && data != null && data.trim().length() != 0) {
            List<LiveRoom> rooms = LiveDataHelper.parseLiveRooms(this.fragment.context, data);
            if (rooms != null) {
                this.fragment.adapter.clear();
                for (int i = 0; i < rooms.size(); i++) {
                    this.fragment.adapter.add(rooms.get(i));
                }
                this.fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
