/*
 * Turns the live-room server's JSON replies into app entity lists, status codes and a saved group
 * id. Each fetch method sends a request through HttpRequester and checks that the reply's "code"
 * equals SUCCESS_CODE. It then walks the "data" array and copies only the keys that are present
 * into new entity objects. Exceptions are caught and printed, and whatever was built so far is
 * returned, which may be null. fetchLiveRooms and fetchSpeckContents store the raw reply in
 * PrefsUtils before passing it to the matching parse method, so a stored string can be parsed
 * again later without the network. updateGroupId also writes the returned group id into the stored
 * user record.
 */
package me.gold.day.android.ui.liveroom.common;

import android.content.Context;
import me.gold.day.android.service.ApiParams;
import android.text.TextUtils;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.trude.UserInfo;

import com.google.gson.Gson;
import com.prinono.gensee.video.model.LiveText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.entity.LiveTeacherViewChildItem;
import me.gold.day.android.entity.webresponse.WebRespList;
import me.gold.day.android.service.CommonClient;
import me.gold.day.android.ui.liveroom.common.entity.Analysts;
import me.gold.day.android.ui.liveroom.common.entity.ChatRoomMsg;
import me.gold.day.android.ui.liveroom.common.entity.LiveCallList;
import me.gold.day.android.ui.liveroom.common.entity.LiveRoom;
import me.gold.day.android.ui.liveroom.common.entity.SerContent;
import me.gold.day.android.ui.liveroom.common.entity.SpeckContent;
import me.gold.day.android.ui.liveroom.util.ContentEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so callers use it without an instance, and it holds no state besides the
 * constants below.
 */
public class LiveDataHelper {

    /**
     * Sent as the "appkey" request parameter by fetchViewChildList and sendQuestion.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String TAG = "LiveDataHelper";
    /**
     * The only "code" value the list parsers and updateGroupId accept as success; any other value
     * leaves their result empty or unset.
     */
    public static int SUCCESS_CODE = 0;
    /**
     * Returned by requestCode when there is no reply, the reply will not parse, or it has no
     * "code", and by updateGroupId only when there is no reply at all.
     */
    public static int ERROR_CODE = -100;

    /**
     * Posts to urlStr and caches the raw reply before parsing it. Returns null when the post
     * returns null or throws; otherwise it returns what parseLiveRooms gives.
     */
    public static List<LiveRoom> fetchLiveRooms(Context context, String urlStr) {

        List<LiveRoom> returnList = null;
        try {

            String res = HttpRequester.post(context, urlStr);
            if (res != null) {
              //放入Prefs中
                PrefsUtils.putString(context, "cace_liveroom", res);
                returnList = parseLiveRooms(context, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }


    /**
     * Returns null only for null input. Because the list is created before parsing, a reply that
     * will not parse, has a non-success code or has no "data" gives an empty list. An exception
     * part-way through keeps the rooms already added: with three items where the second has roomid
     * "abc", getLong throws and the result holds one room.
     */
    public static List<LiveRoom> parseLiveRooms(Context context, String res) {

        List<LiveRoom> returnList = null;
        if(res == null) return returnList;
        try {
            returnList = new ArrayList<LiveRoom>();
            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {
                if (resJsonObj.has("data")) {
                    JSONArray dataJsonAry = resJsonObj.getJSONArray("data");
                    if (dataJsonAry != null && dataJsonAry.length() > 0) {
                        for (int i = 0; i < dataJsonAry.length(); i++) {
                            LiveRoom liveRoomObj = new LiveRoom();
                            // optJSONObject gives null for entries that are not objects, and those
                            // entries are skipped rather than added as empty rooms.
                            JSONObject itemJsonObj = dataJsonAry.optJSONObject(i);
                            if (itemJsonObj != null) {
                                if (itemJsonObj.has("roomid")) {
                                    liveRoomObj.setRoomid(itemJsonObj.getLong("roomid"));
                                }
                                if (itemJsonObj.has("caption")) {
                                    liveRoomObj.setCaption(itemJsonObj.getString("caption"));
                                }
                                if (itemJsonObj.has("intro")) {
                                    liveRoomObj.setIntro(itemJsonObj.getString("intro"));
                                }
                                if (itemJsonObj.has("notice")) {
                                    liveRoomObj.setNotice(itemJsonObj.getString("notice"));
                                }
                                if (itemJsonObj.has("topic")) {
                                    liveRoomObj.setTopic(itemJsonObj.getString("topic"));
                                }
                                if (itemJsonObj.has("rpic")) {
                                    liveRoomObj.setRpic(itemJsonObj.getString("rpic"));
                                }
                                if (itemJsonObj.has("rpicid")) {
                                    liveRoomObj.setRpicid(itemJsonObj.getLong("rpicid"));
                                }
                                if (itemJsonObj.has("rtop")) {
                                    liveRoomObj.setRtop(itemJsonObj.getInt("rtop"));
                                }
                                if (itemJsonObj.has("sort")) {
                                    liveRoomObj.setSort(itemJsonObj.getInt("sort"));
                                }
                                if (itemJsonObj.has("visitday")) {
                                    liveRoomObj.setVisitday(itemJsonObj.getLong("visitday"));
                                }
                                if (itemJsonObj.has("visitsum")) {
                                    liveRoomObj.setVisitsum(itemJsonObj.getLong("visitsum"));
                                }
                                if (itemJsonObj.has("createtime")) {
                                    liveRoomObj.setCreatetime(itemJsonObj.getLong("createtime"));
                                }
                                if (itemJsonObj.has("roomstatus")) {
                                    liveRoomObj.setRoomstatus(itemJsonObj.getInt("roomstatus"));
                                }
                                if (itemJsonObj.has("todaystatus")) {
                                    liveRoomObj.setTodaystatus(itemJsonObj.getInt("todaystatus"));
                                }
                                if (itemJsonObj.has("yyurl")) {
                                    liveRoomObj.setYyurl(itemJsonObj.getString("yyurl"));
                                }
                                if (itemJsonObj.has("visitnewsum")) {
                                    liveRoomObj.setVisitnewsum(itemJsonObj.getLong("visitnewsum"));
                                }
                                if (itemJsonObj.has("createdate")) {
                                    liveRoomObj.setCreatedate(itemJsonObj.getLong("createdate"));
                                }
                                // getString returns the text form when "analysts" holds an array,
                                // and the text "null" for a JSON null. That is why the value is
                                // checked against "null" and then parsed again as a JSONArray. A
                                // field that holds the array as an encoded string is accepted the
                                // same way.
                                if (itemJsonObj.has("analysts")) {
                                    String aStr = itemJsonObj.getString("analysts");
                                    if (aStr != null && aStr.trim().length() > 0 && !aStr.trim().equals("null")) {
                                        JSONArray aAry = new JSONArray(aStr);

                                        if(aAry != null && aAry.length() > 0) {

                                            for (int j = 0; j < aAry.length(); j++) {

                                                Analysts analystsObj = new Analysts();
                                                JSONObject jsonObj = aAry.optJSONObject(j);

                                                if (jsonObj != null) {
                                                    if (jsonObj.has("uanaid")) {
                                                        analystsObj.setUanaid(jsonObj.getLong("uanaid"));
                                                    }
                                                    if (jsonObj.has("uananame")) {
                                                        analystsObj.setUananame(jsonObj.getString("uananame"));
                                                    }
                                                    if (jsonObj.has("uanaintro")) {
                                                        analystsObj.setUanaintro(jsonObj.getString("uanaintro"));
                                                    }
                                                    if (jsonObj.has("uanatype")) {
                                                        analystsObj.setUanatype(jsonObj.getInt("uanatype"));
                                                    }
                                                    if (jsonObj.has("uanalevel")) {
                                                        analystsObj.setUanalevel(jsonObj.getInt("uanalevel"));
                                                    }
                                                    // Unlike the other fields, the photo is always set:
                                                    // JsonUtils.optString is called with "" as the
                                                    // fallback when "pic" is absent.
                                                    analystsObj.setUserPhoto(cn.calrenor.day.util.JsonUtils.optString(jsonObj, "pic", ""));
                                                    // Each analyst is appended to the room's own list,
                                                    // in the order the array gives.
                                                    liveRoomObj.getAnalystsList().add(analystsObj);
                                                }
                                            }
                                        }
                                    }
                                }
                                // A room is added whenever its item is a JSON object, even if none
                                // of the known keys were present; its fields then keep the
                                // entity's defaults.
                                returnList.add(liveRoomObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Unlike the room parsers, the list is only created once the code matches and "data" exists.
     * So null means no reply, a failure or a missing "data", and an empty list means an empty
     * "data" array. The raw reply is logged first when DEBUG is on.
     */
    public static List<ChatRoomMsg> fetchChatMsgs(Context context, String urlStr) {

        List<ChatRoomMsg> returnList = null;
        try {
            String res = HttpRequester.post(context, urlStr);
            LiveLog.logError(TAG, "res=" + res);
            if (res != null) {
                JSONObject resJsonObj = new JSONObject(res);
                if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {
                    if (resJsonObj.has("data")) {
                        returnList = new ArrayList<ChatRoomMsg>();
                        JSONArray dataJsonAry = resJsonObj.getJSONArray("data");
                        if (dataJsonAry != null && dataJsonAry.length() > 0) {
                            for (int i = 0; i < dataJsonAry.length(); i++) {
                                ChatRoomMsg chatObj = new ChatRoomMsg();
                                JSONObject itemJsonObj = dataJsonAry.optJSONObject(i);
                                if (itemJsonObj != null) {
                                    if (itemJsonObj.has("interid")) {
                                        chatObj.setInterid(itemJsonObj.getLong("interid"));
                                    }
                                    if (itemJsonObj.has("uid")) {
                                        chatObj.setUid(itemJsonObj.getLong("uid"));
                                    }
                                    if (itemJsonObj.has("roomid")) {
                                        chatObj.setRoomid(itemJsonObj.getLong("roomid"));
                                    }
                                    if (itemJsonObj.has("sendtime")) {
                                        // Both timestamps are multiplied by 1000 to turn seconds
                                        // into milliseconds, e.g. 1500000000 becomes
                                        // 1500000000000. LiveRoom times in the other parsers are
                                        // stored as received.
                                        chatObj.setSendtime(itemJsonObj.getLong("sendtime") * 1000);
                                    }
                                    if (itemJsonObj.has("createtime")) {
                                        chatObj.setCreatetime(itemJsonObj.getLong("createtime") * 1000);
                                    }
                                    if (itemJsonObj.has("groupid")) {
                                        chatObj.setGroupid(itemJsonObj.getInt("groupid"));
                                    }
                                    if (itemJsonObj.has("groupname")) {
                                        chatObj.setGroupname(itemJsonObj.getString("groupname"));
                                    }
                                    if (itemJsonObj.has("avatar")) {
                                        chatObj.setAvatar(itemJsonObj.getString("avatar"));
                                    }
                                    if (itemJsonObj.has("sendtimeformat")) {
                                        chatObj.setSendtimeformat(itemJsonObj.getString("sendtimeformat"));
                                    }
                                    if (itemJsonObj.has("unickname")) {
                                        chatObj.setUnickname(itemJsonObj.getString("unickname"));
                                    }
                                    if (itemJsonObj.has("content")) {
                                        chatObj.setContent(itemJsonObj.getString("content"));
                                    }
                                    // Inserting at index 0 reverses the server order: items m1,
                                    // m2, m3 come back as m3, m2, m1.
                                    returnList.add(0, chatObj);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Same room parsing as parseLiveRooms, but without caching. It also reads "historyid" and does
     * not read "createdate" or "analysts". It returns null only when the post gives no reply;
     * after that, a failure gives an empty or partly filled list.
     */
    public static List<LiveRoom> fetchHistoryRooms(Context context, String urlStr) {

        List<LiveRoom> returnList = null;

        try {

            String res = HttpRequester.post(context, urlStr);

            if (res == null) return returnList;

            // Created before parsing, so bad JSON or a non-success code yields an empty list
            // rather than null.
            returnList = new ArrayList<LiveRoom>();

            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {
                if (resJsonObj.has("data")) {
                    JSONArray dataJsonAry = resJsonObj.getJSONArray("data");
                    if (dataJsonAry != null && dataJsonAry.length() > 0) {
                        for (int i = 0; i < dataJsonAry.length(); i++) {
                            LiveRoom liveRoomObj = new LiveRoom();
                            JSONObject itemJsonObj = dataJsonAry.optJSONObject(i);
                            if (itemJsonObj != null) {

                                //historyid
                                if (itemJsonObj.has("historyid")) {
                                    liveRoomObj.setHistoryid(itemJsonObj.getLong("historyid"));
                                }

                                if (itemJsonObj.has("roomid")) {
                                    liveRoomObj.setRoomid(itemJsonObj.getLong("roomid"));
                                }
                                if (itemJsonObj.has("caption")) {
                                    liveRoomObj.setCaption(itemJsonObj.getString("caption"));
                                }
                                if (itemJsonObj.has("intro")) {
                                    liveRoomObj.setIntro(itemJsonObj.getString("intro"));
                                }
                                if (itemJsonObj.has("notice")) {
                                    liveRoomObj.setNotice(itemJsonObj.getString("notice"));
                                }
                                if (itemJsonObj.has("topic")) {
                                    liveRoomObj.setTopic(itemJsonObj.getString("topic"));
                                }
                                if (itemJsonObj.has("rpic")) {
                                    liveRoomObj.setRpic(itemJsonObj.getString("rpic"));
                                }
                                if (itemJsonObj.has("rpicid")) {
                                    liveRoomObj.setRpicid(itemJsonObj.getLong("rpicid"));
                                }
                                if (itemJsonObj.has("rtop")) {
                                    liveRoomObj.setRtop(itemJsonObj.getInt("rtop"));
                                }
                                if (itemJsonObj.has("sort")) {
                                    liveRoomObj.setSort(itemJsonObj.getInt("sort"));
                                }
                                if (itemJsonObj.has("visitday")) {
                                    liveRoomObj.setVisitday(itemJsonObj.getLong("visitday"));
                                }
                                if (itemJsonObj.has("visitsum")) {
                                    liveRoomObj.setVisitsum(itemJsonObj.getLong("visitsum"));
                                }
                                if (itemJsonObj.has("createtime")) {
                                    liveRoomObj.setCreatetime(itemJsonObj.getLong("createtime"));
                                }
                                if (itemJsonObj.has("roomstatus")) {
                                    liveRoomObj.setRoomstatus(itemJsonObj.getInt("roomstatus"));
                                }
                                if (itemJsonObj.has("todaystatus")) {
                                    liveRoomObj.setTodaystatus(itemJsonObj.getInt("todaystatus"));
                                }
                                if (itemJsonObj.has("yyurl")) {
                                    liveRoomObj.setYyurl(itemJsonObj.getString("yyurl"));
                                }
                                if (itemJsonObj.has("visitnewsum")) {
                                    liveRoomObj.setVisitnewsum(itemJsonObj.getLong("visitnewsum"));
                                }

                                returnList.add(liveRoomObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }


    /**
     * Builds one LiveCallList per object in "data". The nested "article" object, when present and
     * not null, supplies a SerContent. Null means no reply; after that, a failure gives an empty
     * or partly filled list.
     */
    public static List<LiveCallList> fetchCallList(Context context, String urlStr) {

        List<LiveCallList> returnList = null;

        try {

            String res = HttpRequester.post(context, urlStr);

            if (res == null) return returnList;

            returnList = new ArrayList<LiveCallList>();

            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {
                if (resJsonObj.has("data")) {
                    JSONArray dataJsonAry = resJsonObj.getJSONArray("data");
                    if (dataJsonAry != null && dataJsonAry.length() > 0) {
                        for (int i = 0; i < dataJsonAry.length(); i++) {
                            LiveCallList callObj = new LiveCallList();
                            JSONObject itemJsonObj = dataJsonAry.optJSONObject(i);
                            if (itemJsonObj != null) {

                                if (itemJsonObj.has("infobasicid")) {
                                    callObj.setInfobasicid(itemJsonObj.getLong("infobasicid"));
                                }
                                if (itemJsonObj.has("title")) {
                                    callObj.setTitle(itemJsonObj.getString("title"));
                                }
                                if (itemJsonObj.has("seotitle")) {
                                    callObj.setSeotitle(itemJsonObj.getString("seotitle"));
                                }
                                if (itemJsonObj.has("intro")) {
                                    callObj.setIntro(itemJsonObj.getString("intro"));
                                }
                                if (itemJsonObj.has("createtime")) {
                                    callObj.setCreatetime(itemJsonObj.getLong("createtime"));
                                }
                                if (itemJsonObj.has("createdate")) {
                                    callObj.setCreatedate(itemJsonObj.getLong("createdate"));
                                }
                                if (itemJsonObj.has("isopen")) {
                                    callObj.setIsopen(itemJsonObj.getInt("isopen"));
                                }
                                if (itemJsonObj.has("istop")) {
                                    callObj.setIstop(itemJsonObj.getInt("istop"));
                                }


                                if (itemJsonObj.has("article")) {
                                    // getString returns the text of a nested object or an encoded
                                    // string alike, and a JSON null comes back as "null". The
                                    // checks below skip that case before the text is parsed again.
                                    String aStr = itemJsonObj.getString("article");
                                    if (aStr != null && aStr.trim().length() > 0 && !aStr.trim().equals("null")) {
                                        JSONObject aJsonObj = new JSONObject(aStr);
                                        if (aJsonObj != null) {
                                            SerContent serContentObj = new SerContent();
                                            // optJSONObject gives null when "serContent" is missing,
                                            // and serContent is then left unset for this call.
                                            JSONObject jsonObj = aJsonObj.optJSONObject("serContent");
                                            if (jsonObj != null) {
                                                // Key lookups are case-sensitive, so the capitalised
                                                // names here must match the server's spelling
                                                // exactly or the field stays unset.
                                                if (jsonObj.has("Stopoutprice")) {
                                                    serContentObj.setStopoutprice(jsonObj.getString("Stopoutprice"));
                                                }
                                                if (jsonObj.has("quote")) {
                                                    serContentObj.setQuote(jsonObj.getString("quote"));
                                                }
                                                if (jsonObj.has("Profitpoints")) {
                                                    serContentObj.setProfitpoints(jsonObj.getString("Profitpoints"));
                                                }
                                                if (jsonObj.has("Checkprice")) {
                                                    serContentObj.setCheckprice(jsonObj.getString("Checkprice"));
                                                }
                                                if (jsonObj.has("check")) {
                                                    serContentObj.setCheck(jsonObj.getString("check"));
                                                }
                                                if (jsonObj.has("type")) {
                                                    serContentObj.setType(jsonObj.getString("type"));
                                                }
                                                if (jsonObj.has("Stoplosspoints")) {
                                                    serContentObj.setStoplosspoints(jsonObj.getString("Stoplosspoints"));
                                                }
                                                if (jsonObj.has("cycle")) {
                                                    serContentObj.setCycle(jsonObj.getString("cycle"));
                                                }
                                                if (jsonObj.has("remarks")) {
                                                    serContentObj.setRemarks(jsonObj.getString("remarks"));
                                                }
                                                callObj.setSerContent(serContentObj);
                                            }
                                        }
                                    }
                                }
                                // The call is added even when it has no article or no serContent.
                                returnList.add(callObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }


    /**
     * Posts paramMap and returns the server's "code" as is, whatever its value, so callers compare
     * it with SUCCESS_CODE themselves. A "code" that is not an integer makes getInt throw, which
     * gives ERROR_CODE.
     */
    public static int requestCode(Context context, String urlStr, Map<String, Object> paramMap) {

        try {
            String res = HttpRequester.post(context, urlStr, paramMap);
            LiveLog.logError(TAG, "res=" + res);
            if (res == null) return ERROR_CODE;

            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code")) {
                return resJsonObj.getInt("code");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return ERROR_CODE;
    }


    /**
     * Posts to urlStr and, on success, stores data.groupid on the current user. Failures give two
     * values: ERROR_CODE (-100) when the post returns null, and -1 for bad JSON, a non-success
     * code, a missing "data" or a missing "groupid".
     */
    public static int updateGroupId(Context context, String urlStr) {

        try {

            String res = HttpRequester.post(context, urlStr);
            LiveLog.logError(TAG, "res=" + res);
            if (res == null) return ERROR_CODE;

            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {

                if(resJsonObj.has("data")) {
                    JSONObject groupObj = resJsonObj.getJSONObject("data");
                    // -1 marks "no group id", so a server groupid of -1 is treated the same as a
                    // missing one.
                    int groupid = -1;
                    if(groupObj.has("id")) {
                        // read but not used
                        groupObj.getLong("id");
                    }
                    if(groupObj.has("groupid")) {
                        groupid = groupObj.getInt("groupid");
                    }
                    if(groupid != -1) {
                        // The group id is saved only if a user record exists, but it is returned
                        // either way. Without a stored user the server change is not mirrored
                        // locally.
                        cn.calrenor.day.dao.UserDao userDao = new cn.calrenor.day.dao.UserDao(context);
                        UserInfo userInfo = userDao.getUserInfo();
                        if (userInfo != null) {
                            userInfo.setGroupId(groupid);
                            userDao.saveUser(userInfo);
                        }
                        return groupid;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return -1;
    }

    /**
     * fetch answers and questions
     */
    public static List<SpeckContent> fetchSpeckContents(Context context, String urlStr, String PrefsName) {

        // The raw reply is cached under the caller's PrefsName before parsing; passing null skips
        // the cache but still parses. Returns null when there is no reply or the post throws.
        List<SpeckContent> returnList = null;
        try {

            String res = HttpRequester.post(context, urlStr);
            if (res != null) {
                if(PrefsName != null) {
                    //放入Prefs中
                    PrefsUtils.putString(context, PrefsName, res);
                }
                returnList = parseSpeckContents(context, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * parse json to SpeckContent Objects
     */
    public static List<SpeckContent> parseSpeckContents(Context context, String res) {

        // Null only for null input; bad JSON or a non-success code gives an empty list. Only items
        // whose trimmed "type" is "a" or "p", in any case, are kept. For types "a", "q", "P" the
        // result has two entries, and items with no "type" are skipped.
        List<SpeckContent> returnList = null;
        if(res == null) return returnList;

        try {

            returnList = new ArrayList<SpeckContent>();

            JSONObject resJsonObj = new JSONObject(res);
            if (resJsonObj != null && resJsonObj.has("code") && resJsonObj.getInt("code") == SUCCESS_CODE) {
                if (resJsonObj.has("data")) {
                    JSONArray dataJsonAry = resJsonObj.getJSONArray("data");
                    if (dataJsonAry != null && dataJsonAry.length() > 0) {

                        for (int i = 0; i < dataJsonAry.length(); i++) {

                            SpeckContent speckContentObj = new SpeckContent();
                            JSONObject itemJsonObj = dataJsonAry.optJSONObject(i);
                            if (itemJsonObj != null && itemJsonObj.has("type")) {

                                String typeStr = itemJsonObj.getString("type");
                                speckContentObj.setType(typeStr);

                                if (typeStr != null && (typeStr.trim().equalsIgnoreCase("a")
                                        || typeStr.trim().equalsIgnoreCase("p"))) { //回答问题


                                    if (itemJsonObj.has("qaid")) {
                                        speckContentObj.setQaid(itemJsonObj.getLong("qaid"));
                                    }
                                    if (itemJsonObj.has("content")) {
                                        speckContentObj.setContent(itemJsonObj.getString("content"));
                                    }
                                    if (itemJsonObj.has("createtime")) {
                                        speckContentObj.setCreatetime(itemJsonObj.getLong("createtime"));
                                    }
                                    if (itemJsonObj.has("createdate")) {
                                        speckContentObj.setCreatedate(itemJsonObj.getLong("createdate"));
                                    }

                                    if (itemJsonObj.has("analyst")) {

                                        // Only id, name, intro and "pic" are read here; type and
                                        // level stay unset. As with the other nested fields, a
                                        // JSON null arrives as the text "null" and is skipped.
                                        String aStr = itemJsonObj.getString("analyst");
                                        if (aStr != null && aStr.trim().length() > 0 && !aStr.trim().equals("null")) {
                                            JSONObject aJsonObj = new JSONObject(aStr);
                                            if (aJsonObj != null) {
                                                Analysts analysts = new Analysts();
                                                if (aJsonObj != null) {

                                                    if (aJsonObj.has("uanaid")) {
                                                        analysts.setUanaid(aJsonObj.getLong("uanaid"));
                                                    }
                                                    if (aJsonObj.has("uananame")) {
                                                        analysts.setUananame(aJsonObj.getString("uananame"));
                                                    }
                                                    if (aJsonObj.has("uanaintro")) {
                                                        analysts.setUanaintro(aJsonObj.getString("uanaintro"));
                                                    }

                                                    if (aJsonObj.has("pic")) {
                                                        analysts.setUserPhoto(aJsonObj.getString("pic"));
                                                    }
                                                    speckContentObj.setAnalysts(analysts);
                                                }
                                            }
                                        }
                                    }

                                    if (itemJsonObj.has("qa")) {

                                        // The nested "qa" object describes a question: its id and
                                        // content go into the Ques fields, and the asker's
                                        // nickname comes from its "member" object.
                                        String aStr = itemJsonObj.getString("qa");
                                        if (aStr != null && aStr.trim().length() > 0 && !aStr.trim().equals("null")) {
                                            JSONObject aJsonObj = new JSONObject(aStr);
                                            if (aJsonObj != null) {

                                                if (aJsonObj.has("qaid")) {
                                                    speckContentObj.setQuesqaid(aJsonObj.getLong("qaid"));
                                                }
                                                if (aJsonObj.has("content")) {
                                                    speckContentObj.setQuescontent(aJsonObj.getString("content"));
                                                }

                                                if (aJsonObj.has("member")) {
                                                    String bStr = aJsonObj.getString("member");
                                                    if (bStr != null && bStr.trim().length() > 0 && !bStr.trim().equals("null")) {
                                                        JSONObject bJsonObj = new JSONObject(bStr);
                                                        if (bJsonObj.has("nickname")) {
                                                            speckContentObj.setQuesnickname(bJsonObj.getString("nickname"));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    returnList.add(speckContentObj);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnList;
    }

    /**
     * 解析视频直播数据
     */
    public static List<GVideoRoom> parseVideoRooms(Context context, String url){
        // Posts to url and hands the whole reply body to Gson, using the type that
        // LiveRoomListType gives. Returns null when there is no reply or when the request or
        // mapping throws.
        List<GVideoRoom> returnList = null;
        try{
            String res = HttpRequester.post(context, url);
            if(res != null){
                returnList = new Gson().fromJson(res, new LiveRoomListType().getType());
            }
        } catch (Exception e){
            e.printStackTrace();
            returnList = null;
        }
        return returnList;
    }

    /**
     * fetch video rooms on online
     */
    public static List<GVideoRoom> fetchVideoRooms(Context context) {
        // Sends a GET to a fixed URL with the base parameters and maps the reply with
        // LiveRoomListType. Returns null on any failure.
        List<GVideoRoom> returnList = null;
        try {
            final String url = "http://mobile.app.example/news/v2/liveVideo/allTime";

            // The only parameters are the base ones from ApiParams; no user or room values are
            // added.
            Map<String, Object> paramMap = me.gold.day.android.service.ApiParams.buildBaseParams(context);

            String res = HttpRequester.get(context, url, paramMap);

            if(res != null){
                returnList = new Gson().fromJson(res, new LiveRoomListType().getType());
            }
        } catch (Exception e){
            e.printStackTrace();
            returnList = null;
        }
        return returnList;
    }

    /**
     * Needs a current user and a non-null liveText; otherwise it returns null without any request.
     * It sends a GET with the text's id as "qaid" and the user's id as "uid", and returns null for
     * an empty reply or any exception.
     */
    public static WebRespList<LiveTeacherViewChildItem> fetchViewChildList(Context context, LiveText liveText) {
        final UserInfo mUserInfo = CommonClient.getInstance(context).getCurrentUser();
        if (mUserInfo != null && liveText != null) {
            String url = ApiUrls.apiHost + "/liverooms/qas";
            // LinkedHashMap keeps the parameters in insertion order when HttpRequester builds the
            // request.
            Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
            paramMap.put("appkey", APP_KEY);
            paramMap.put("qaid", String.valueOf(liveText.getTextId()));
            paramMap.put("uid", mUserInfo.getTzlUserId());
            try {

                    final String res = HttpRequester.get(context, url, paramMap);
                LiveLog.logError("LiveDataHelper", "getViewChildList=====" + res);

                if (! TextUtils.isEmpty(res))
                return WebRespList.formatJson(res, LiveTeacherViewChildItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Needs a current user, a non-null text and non-empty content; otherwise it returns null
     * without a request. It posts the question and maps the reply with Object as the item type.
     */
    public static WebRespList<Object> sendQuestion(Context context, LiveText mLiveText, String content) {
        final UserInfo mUserInfo = CommonClient.getInstance(context).getCurrentUser();
        if (mUserInfo != null && mLiveText != null && ! TextUtils.isEmpty(content)) {
            String url = ApiUrls.apiHost + "/liverooms/question";
            Map<String, Object> paramMap = new LinkedHashMap<String, Object>();
            paramMap.put("appkey", APP_KEY);
            paramMap.put("qaid", String.valueOf(mLiveText.getTextId()));
            paramMap.put("uid", mUserInfo.getTzlUserId());
            // getBytes uses the platform default charset, and the bytes are passed through
            // ContentEncoder before sending.
            paramMap.put("content", ContentEncoder.encode(content.getBytes()));
            paramMap.put("mobile", mUserInfo.getMobile());
            try {
                final String res = HttpRequester.post(context, url, paramMap);
                LiveLog.logError("LiveDataHelper", "userLiveRequest=====" + res);
                if (! TextUtils.isEmpty(res))
                return (WebRespList<Object>) WebRespList.formatJson(res, Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
