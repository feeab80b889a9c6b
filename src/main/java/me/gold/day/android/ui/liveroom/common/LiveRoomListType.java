package me.gold.day.android.ui.liveroom.common;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.calrenor.day.entity.GVideoRoom;

/**
 * Gson type of the video room lists (listBySourceIdV2, liveVideo/allTime).
 */
public class LiveRoomListType extends TypeToken<List<GVideoRoom>> {
}
