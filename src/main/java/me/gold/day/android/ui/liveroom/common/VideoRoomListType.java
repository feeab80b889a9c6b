package me.gold.day.android.ui.liveroom.common;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.calrenor.day.entity.GVideoRoom;

/**
 * Gson type of the all-day video room list (liveVideo/allTime).
 */
public class VideoRoomListType extends TypeToken<List<GVideoRoom>> {
}
