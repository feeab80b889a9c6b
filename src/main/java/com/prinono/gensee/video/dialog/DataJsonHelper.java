/*
 * Fetches text-live data over HTTP and turns it into model objects. fetchTextLiveList posts a
 * signed, paged request and passes the response's data array to parseTextLiveList, which builds
 * one LiveText per JSON object. fetchLiveRoomList loads the room list, and getRoomMap caches a
 * room-id to platform-room-id map from it in a static field. A caught ApiException or
 * JSONException comes back as a null result.
 */
package com.prinono.gensee.video.dialog;

import android.content.Context;
import android.text.TextUtils;

import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.entity.liveroom.TextLiveRoom;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.util.JsonUtils;

import com.prinono.gensee.video.model.LiveText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.service.ApiParams;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataJsonHelper {
    public static final String TAG = "DataJsonHelper";
    /**
     * Items requested per page, sent as the count parameter.
     */
    public static final int PAGE_SIZE  = 10;
    /**
     * Lazily filled cache. It stays null until a load returns at least one room.
     */
    public static Map<Long,Long> roomMap;

    /**
     * Returns null if postForm throws ApiException or parsing fails. Otherwise it returns a list,
     * which may be empty.
     */
    public static List<LiveText> fetchTextLiveList(Context context, long roomId, int startPos) {
        List<LiveText> list = null;
        // LinkedHashMap keeps insertion order. auth is computed from the entries already in the
        // map, so every signed field must be put in before signing.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("startPos", ""+startPos);
        params.put("count", ""+PAGE_SIZE);
        params.put("roomId", roomId+"");
        params.put("t", ""+System.currentTimeMillis());
        params.put("auth", ApiParams.signWithAppKey(context, params));

        UserService userService = new UserService(context);
        try{
            String res = userService.postForm(params, "https://mobile.app.example/live/text/live/list");
            CommonApiResult rs = CommonApiResult.parseJson(res);
            if(rs != null){
                // The data array goes straight to the parser, which turns null or empty into an
                // empty list.
                list = parseTextLiveList(rs.getData());
            }
        }catch(ApiException e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Missing fields default to 0 or an empty string. A null or empty array gives an empty list.
     * An element that is not an object throws JSONException, and then the whole result becomes
     * null.
     */
    public static List<LiveText> parseTextLiveList(JSONArray array){
        List<LiveText> list = new ArrayList<LiveText>();
        try {
            if(array != null && array.length() > 0){
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    LiveText txt = new LiveText();
                    txt.setAuthorId(JsonUtils.optLong(json, "authorId", 0L));
                    txt.setTextId(JsonUtils.optLong(json, "textId", 0L));
                    txt.setCreateTime(JsonUtils.optLong(json, "createTime", 0L));
                    // The platform id is read from the viptzlId key.
                    txt.setPlatformId(JsonUtils.optLong(json, "viptzlId", 0L));
                    txt.setAuthorAvatar(JsonUtils.optString(json, "authorAvatar", ""));
                    txt.setAuthorName(JsonUtils.optString(json, "authorName", ""));
                    txt.setContent(JsonUtils.optString(json, "content", ""));
                    // Parsed entries never get a parent from JSON.
                    txt.setParent(null);
                    list.add(txt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list =null;
        }
        return list;
    }

    /**
     * 获得直播房间列表
     */
    public  static CommonResponse4List<TextLiveRoom> fetchLiveRoomList(Context context){
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("t", ""+System.currentTimeMillis());
        // Signed over the timestamp only, the one entry put in before it.
        params.put("auth", ApiParams.signWithAppKey(context, params));

        String response =  HttpRequester.post(context, "https://mobile.app.example/live/text/room/list", params);
        CommonResponse4List<TextLiveRoom> result = null;
        // A null or empty response yields null without parsing.
        if(!TextUtils.isEmpty(response)){
            result = CommonResponse4List.fromJson(response, TextLiveRoom.class);
        }
        return result;
    }

    /**
     * Maps roomId to viptzlRoomId. The fetch runs only while roomMap is null, so a failed or empty
     * load is retried on the next call, and a successful one is reused for the rest of the
     * process. When roomIds repeat, the last viptzlRoomId wins.
     */
    public static Map<Long, Long> getRoomMap(Context context) {
        if (roomMap == null) {
            CommonResponse4List<TextLiveRoom> res = fetchLiveRoomList(context);
            if (res != null) {
                List<TextLiveRoom> data = res.getData();
                if (data != null && data.size() > 0) {
                    roomMap = new HashMap<Long, Long>();
                    for (TextLiveRoom txtRoom : data) {
                        roomMap.put(txtRoom.getRoomId(), txtRoom.getViptzlRoomId());
                    }
                }
            }
            // Logged on every load attempt, including ones that leave the map null.
            LiveLog.logErrorAlt(TAG, "roomMap========" + roomMap);
        }
        return roomMap;
    }
}
