package me.gold.day.android.ui.liveroom;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import me.gold.day.android.ui.liveroom.common.entity.LiveRoom;

/**
 * Holds the registered live rooms.
 * 
 */
public class LiveRoomRegistry {

    /**
     * Static and insertion-ordered, so every caller shares one map and iterates the rooms in the
     * order they were added.
     */
    private static Map<Integer, LiveRoom> rooms = new LinkedHashMap<Integer, LiveRoom>();

    /**
     * Returns all live rooms.
     */
    public static Map<Integer, LiveRoom> getLiveRooms(Context context) {
        // Returns the shared map itself, so a change made by one caller is seen by all.
        return rooms;
    }

    /**
     * Obtains the live room object of the room code.
     * 
     * @return the live room, or null if none is registered for the code
     */
    public static LiveRoom getLiveRoom(Context context, int code) {
        // code is autoboxed to an Integer key.
        return rooms.containsKey(code) ? rooms.get(code) : null;
    }
}
