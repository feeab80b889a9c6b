/*
 * Wraps the app's user-account HTTP API: login, registration and SMS codes, profile and avatar,
 * points and gifts, analysts and subscriptions, comments, account-opening forms and the wp trading
 * and money calls. Almost every method follows one path: build a LinkedHashMap form, add a
 * timestamp or base parameters, add the "auth" signature last, post it through the inherited
 * postForm or an upload helper, then parse the body into AliApiResult, CommonApiResult,
 * CommonResponse or CommonResponse4List. The only shared state is the inherited context and the
 * local user record in UserDao. register, login, loginByMobile, both avatar uploads and
 * registerAnalyst write that record. Most methods catch ApiException and return null, while the wp
 * calls and several login and SMS calls let it reach the caller.
 */
package me.gold.day.android.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.exception.ApiException;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.AccountInfo;
import cn.calrenor.day.entity.AnalystInfo;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.AliApiResult;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.BeansGift;
import cn.calrenor.day.entity.trude.PersonCenterEntity;
import cn.calrenor.day.entity.trude.UserGlodBean;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.entity.trude.UserPopularity;
import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.util.HttpService;
import cn.calrenor.day.util.JsonUtils;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.entity.AddBankCardEntity;
import me.gold.day.android.entity.AnalystDetail;
import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.entity.CommentChildItem;
import me.gold.day.android.entity.CommentItem;
import me.gold.day.android.entity.CommentRespose;
import me.gold.day.android.entity.DataSubscriptionInfo;
import me.gold.day.android.entity.DetailIncomeEntity;
import me.gold.day.android.entity.MyBankCardEntity;
import me.gold.day.android.entity.PingCangDetailEntity;
import me.gold.day.android.entity.PingCangEntity;
import me.gold.day.android.entity.PingCangHistoryEntity;
import me.gold.day.android.entity.PositionEntity;
import me.gold.day.android.entity.QDStringMessage;
import me.gold.day.android.entity.StopLossPriftEntity;
import me.gold.day.android.entity.TeacherBean;
import me.gold.day.android.entity.UserAdviserInfo;
import me.gold.day.android.entity.WpAccountTicketModel;
import me.gold.day.android.entity.WpChargeItem;
import me.gold.day.android.entity.WpCommodityModel;
import me.gold.day.android.entity.WpFundsItem;
import me.gold.day.android.function.p2pmessage.uinfo.UserUpdateHelper;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.entity.CallList;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no instance fields of its own; every method reads the context and the posting helpers
 * inherited from HttpService.
 */
public class UserService extends HttpService {

    /**
     * Log tag passed to every LiveLog.logError call, so all raw responses logged here share one
     * tag.
     */
    public static final String TAG4 = "UserService";

    public static final String TYPE_ONE="1";
    public static final String TYPE_TWO="2";
    public static final String TYPE_THREE="3";

    /**
     * Page size sent as "count" by getHistoryOrders, getAnalystViewList, getFollowerList and
     * getAnalystHistoryViewList; other paged calls hard-code 10, getPointList sends 20 and
     * getChildComments sends 5.
     */
    public static final int PAGE_SIZE=10;

    /**
     * Hands the context to HttpService; the context field that later calls use for signing,
     * AppConfig, resources and UserDao is that inherited one.
     */
    public UserService(Context context) {
        super(context);
    }

    /**
     * 重置密码
     *
     * @throws ApiException
     */
    public AliApiResult resetPassword(Map<String, String> params) throws ApiException {
        // The caller's map is posted as given; this method adds no timestamp and no auth entry of
        // its own.
        String result = postForm(params, "http://mobile.service.example/user/reset/password");
        // A null body yields null, so callers cannot tell "no response" from a failed parse here.
        if (result != null) {
            LiveLog.logError(TAG4, "result=" + result);
            return (AliApiResult) parseJson(AliApiResult.class, result);
        }
        return null;
    }


    /**
     * 注册
     *
     * @throws ApiException
     */
    public AliApiResult register(Map<String, String> params) throws ApiException {
        // postForm sits outside the try, so its ApiException reaches the caller, while any failure
        // in parsing or saving is caught below and turns into null.
        String result = postForm(params, "http://mobile.service.example/user/register");
        if (result != null) {
            LiveLog.logError(TAG4, "result=" + result);
            try {
                // Built before the result is checked; it is only filled and saved when the server
                // reports success.
                UserInfo user = new UserInfo();
                // A parse that yields nothing makes the method return null without touching the
                // local record.
                AliApiResult apiResult = parseAliResult(result);
                if (apiResult == null)
                    return null;
                if (apiResult.isSuccess()) {
                    JSONObject data = apiResult.getData();
                    // Missing ids default to "0" and a missing userName to "", so the saved record
                    // always has non-null values for these three fields.
                    user.setUserId(JsonUtils.optString(data, "userId", "0"));
                    user.setTzlUserId(JsonUtils.optString(data, "tzlUserId", "0"));
                    user.setUserName(JsonUtils.optString(data, "userName", ""));
                    // The fallback is the fresh object's own getter value, so an absent
                    // "mobileNum" or "nickName" leaves whatever a new UserInfo starts with.
                    user.setMobileEncode(JsonUtils.optString(data, "mobileNum", user.getMobileEncode()));
                    user.setNickName(JsonUtils.optString(data, "nickName", user.getNickName()));
                    // The plain mobile number comes from the request form, not the response, so
                    // callers must put it under the "mobile" key or it is saved as null.
                    user.setMobile(params.get("mobile"));
                    UserDao dao=new UserDao(context);
                    // The saved user replaces the local record that login, loginByMobile and the
                    // avatar uploads also write.
                    dao.saveUser(user);
                }
                return apiResult;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    /**
     * 用户名密码登录，成功后保存用户信息
     *
     * @param userName
     * @param password
     */
    public AliApiResult login(String userName, String password) throws ApiException {

        // Insertion order is kept by LinkedHashMap, so the signer and the form both see userName,
        // password, t and udid in that order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userName", userName);
        params.put("password", password);
        params.put("t", System.currentTimeMillis() + "");
        // DeviceUtils must be initialised before getUdid is asked for the device id, so this is
        // done lazily on the first login.
        if (!DeviceUtils.isInitialized()) {
            DeviceUtils.init(context);
        }
        // A missing udid is sent as an empty string rather than left out, so the key is always
        // present when the form is signed.
        params.put("udid", StringUtils.valueOrDefault(DeviceUtils.getUdid(context), ""));
        // The signature is computed from the entries already in the map, so it has to be the last
        // put; a field added after this line would be posted unsigned.
        params.put("auth", ApiParams.signWithAppKey(context, params));
        String result = postForm(params, "http://mobile.service.example/user/login");
        // The raw body is logged before it is parsed, and may be null.
        LiveLog.logError(TAG4, "result=" + result);
        AliApiResult apiResult = parseAliResult(result);
        // The record is saved whenever the response carries a data object; the success flag is not
        // checked at this point.
        if (apiResult != null && apiResult.getData() != null) {
            UserInfo user = new UserInfo();
            // Seeds the record with the login name and password so that later calls, such as
            // modifyPassword which sends getPassword as the old password, can use them.
            user.setUserName(userName);
            user.setPassword(password);
            // The login name is also stored as the mobile number.
            user.setMobile(userName);
            // data参数解析
            UserInfo userInfo = parseUserInfo(user, apiResult.getData());
            UserDao dao=new UserDao(context);
            dao.saveUser(userInfo);
        }
        return apiResult;
    }

    /**
     * 登录成功用户信息 根据JSONObject
     *
     * @param userInfo
     * @param jsonObject
     */
    public UserInfo parseUserInfo(UserInfo userInfo, JSONObject jsonObject) {
        // A null JSON object returns null even when a UserInfo was passed in, so callers lose
        // their seeded object in that case.
        if (jsonObject == null) {
            return null;
        } else {
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            // Each field keeps its current value when the key is absent: with userId "42" already
            // set and no "userId" in the JSON, the result still has "42".
            userInfo.setUserId(JsonUtils.optString(jsonObject, "userId", userInfo.getUserId()));
            userInfo.setTzlUserId(JsonUtils.optString(jsonObject, "tzlUserId", userInfo.getTzlUserId()));
            userInfo.setEmail(JsonUtils.optString(jsonObject, "email", userInfo.getEmail()));
            userInfo.setMobileEncode(JsonUtils.optString(jsonObject, "mobileNum", userInfo.getMobileEncode()));
            userInfo.setUserName(JsonUtils.optString(jsonObject, "userName", userInfo.getUserName()));
            userInfo.setNickName(JsonUtils.optString(jsonObject, "nickName", userInfo.getNickName()));
            // The avatar is the one exception: a missing "avatarPic" resets headUrl to "" instead
            // of keeping the old value.
            userInfo.setHeadUrl(JsonUtils.optString(jsonObject, "avatarPic", ""));
        }
        return userInfo;
    }

    /**
     * 手机号登录，把返回的用户信息存入本地，始终返回null
     *
     * @param mobile
     * @param password
     */
    public UserInfo loginByMobile(final String mobile, final String password) throws ApiException {
        // Non-phone input returns null at once, before any request or DAO access.
        if (mobile == null || !ContentHelper.isPhoneNumber(mobile)) {
            return null;
        }

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        // A null or blank password is swapped for a fixed placeholder string, so the form never
        // carries an empty password.
        params.put("password", password == null || password.trim().length() == 0 ? "password" : password);
        params.put("t", System.currentTimeMillis() + "");
        // Signed with the login key rather than the app key that the other calls use, and posted
        // to a separate login endpoint.
        params.put("auth", ApiParams.signWithLoginKey(context, params));

        String result = postForm(params, "http://service.example/iface/login");
        if (result != null) {
            try {

                // Only JSONException is caught; an ApiException from postForm above reaches the
                // caller.
                JSONObject jObj = new JSONObject(result);
                JSONObject data = null;
                if (jObj.has("data")) {
                    data = jObj.getJSONObject("data");
                }

                // 保存返回的用户信息
                if (data != null && data.length() != 0) {
                    UserDao dao = new UserDao(context);
                    // An existing local record keeps its nickname and username; only a new record
                    // takes them from the response.
                    UserInfo userInfo = dao.getUserInfo();
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                        // Missing nickname and username default to "0" for a new record.
                        userInfo.setNickName(JsonUtils.optString(data, "nickname", "0"));
                        userInfo.setUserName(JsonUtils.optString(data, "username", "0"));
                    }
                    // The remote id always overwrites tzlUserId, and becomes "0" when the response
                    // omits it.
                    userInfo.setTzlUserId(JsonUtils.optString(data, "id", "0"));
                    // Group id falls back to 1 when "groupid" is absent.
                    userInfo.setGroupId(JsonUtils.optInt(data, "groupid", 1));
                    dao.saveUser(userInfo);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 发送短信验证码
     */
    public AliApiResult sendSms(String mobile, String type) throws ApiException {
        // The caller chooses the SMS purpose through type; it is sent as is and covered by the
        // signature.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("t", System.currentTimeMillis() + "");
        // sourceId comes from the app configuration, so requests from different app builds can be
        // told apart by the server.
        params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        String result = postForm(params, "http://mobile.service.example/user/sms");
        LiveLog.logError(TAG4, "result=" + result);
        // A null body yields null instead of being passed to parseAliResult.
        return result == null ? null : parseAliResult(result);
    }


    /**
     * 发送语音验证码
     */
    public AliApiResult sendVoiceSms(String mobile, String type) throws ApiException {
        // Same form and flow as sendSms; only the endpoint differs, so the server sends a voice
        // code.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("t", System.currentTimeMillis() + "");
        params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        String result = postForm(params, "http://mobile.service.example/user/sms/voice");
        LiveLog.logError(TAG4, "result=" + result);
        return result == null ? null : parseAliResult(result);
    }


    /**
     * 验证语音验证码
     */
    public AliApiResult checkVoiceSmsCode(String smsCode, String codeKey) {
        // Stays null on any failure, including an ApiException, because the whole request sits
        // inside the catch-all try.
        AliApiResult alui = null;
        try {

            // The form is code, codeKey and t followed by auth; codeKey is whatever key the caller
            // got when the code was sent.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("code", smsCode);
            params.put("codeKey", codeKey);
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String result = postForm(params, "http://mobile.service.example/user/sms/check/voice");

            if (result != null) {

                // The result is built by hand from the top-level JSON rather than through
                // parseAliResult, so only success, errorInfo and errorCode are filled.
                JSONObject jObj = new JSONObject(result);
                alui = new AliApiResult();
                // A missing "success" counts as failure, and missing error fields become empty
                // strings.
                alui.setSuccess(JsonUtils.optBoolean(jObj, "success", false));
                alui.setErrorInfo(JsonUtils.optString(jObj, "errorInfo", ""));
                alui.setErrorCode(JsonUtils.optString(jObj, "errorCode", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alui;
    }

    /**
     * 验证验证码，带等待框
     */
    public void verifyCodeWithDialog(String mobile, String smsCode, String msg, Handler.Callback callback) {
        try {
            // The dialog is only created and configured here; this method neither shows nor
            // dismisses it, and passes it to VerifyCodeTask together with the callback.
            ProgressDialog dialog = new ProgressDialog(context);
            // A null message falls back to the built-in verifying text.
            dialog.setMessage(msg == null ? "正在验证验证码..." : msg);
            dialog.setCancelable(true);
            // The task is started with a single empty-string argument; if constructing it throws,
            // the exception is printed and the callback is never invoked.
            new VerifyCodeTask(this, dialog, mobile, smsCode, callback).execute("");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 更新昵称
     */
    public CommonApiResult updateNickName(UserInfo userInfo) {
        // Only the server is updated; the local UserDao record keeps its old nickname until
        // someone saves the changed UserInfo.
        CommonApiResult alui = null;
        if (userInfo == null)
            return null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Both the id and the new nickname are read from the passed object, so callers set the
        // nickname on it before calling.
        params.put("userId", userInfo.getUserId());
        params.put("nickName", userInfo.getNickName());
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {
            String result = postForm(params, "http://mobile.service.example/user/update/nickName");
            alui = CommonApiResult.parseJson(result);

        } catch (ApiException e) {
            e.printStackTrace();
        }
        return alui;
    }

    /**
     * 修改密码
     *
     * @param user
     * @param newPassword
     */
    public CommonApiResult modifyPassword(UserInfo user, String newPassword) {
        // A null user or an empty new password returns null without a request.
        CommonApiResult alui = null;
        if (user == null || TextUtils.isEmpty(newPassword))
            return null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", user.getUserId());
        // The old password is the one stored on the UserInfo, which login sets from the typed
        // password; a record that was never filled by login sends null here.
        params.put("oldPassword", user.getPassword());
        params.put("password", newPassword);
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {

            // The new password is not written back to the UserInfo or the local record by this
            // method.
            String result = postForm(params, "http://mobile.service.example/user/modify/password");
            alui = CommonApiResult.parseJson(result);

        } catch (ApiException e) {
            e.printStackTrace();
        }
        return alui;
    }


    /**
     * 上传头像
     */
    public CommonApiResult uploadAvatar(String path, UserInfo user) {
        // An empty path or null user returns null, and so does a path whose file does not exist,
        // with no request made.
        CommonApiResult alui = null;
        if (TextUtils.isEmpty(path) || user == null)
            return null;
        File f = new File(path);
        if (f.exists()) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            // The signed form holds t and userId; the file itself goes as a multipart part named
            // "file" and is not part of the signature.
            params.put("t", System.currentTimeMillis() + "");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = uploadFile(f, "file", "http://mobile.service.example/user/avatar/upload", params);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = new JSONObject(result);
                    alui = new CommonApiResult();
                    alui.setSuccess(JsonUtils.optBoolean(jObj, "success", false));
                    // A missing "errorInfo" falls back to a fixed failure text so callers always
                    // have a message to show.
                    alui.setErrorInfo(JsonUtils.optString(jObj, "errorInfo", "失败"));
                    // On success the server's "data" string becomes the new avatar URL, is set on
                    // the passed user and saved locally.
                    if (alui.isSuccess()) {
                        user.setHeadUrl(JsonUtils.optString(jObj, "data", ""));
                        UserDao dao = new UserDao(context);
                        dao.saveUser(user);
                    }
                }

            } catch (ApiException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alui;
    }

    /**
     * 获取点金值
     *
     * @param user
     */
    public String getPoints(UserInfo user) {
        String points = null;
        // Both a null user and a null user id stop here, since the id is needed in the request
        // path.
        if (user == null || user.getUserId() == null)
            return null;
        String url = "http://mobile.service.example/user/point/{userId}";
        // The user id goes into the URL path rather than the form, so the signature covers only t.
        url = url.replace("{userId}",user.getUserId());
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));

        try {
            String result = postForm(params, url);
            if (result != null) {
                JSONObject jObj = new JSONObject(result);
                // A response without "data" gives "", while a failed request or unparseable body
                // gives null, so callers can tell the two apart.
                points = JsonUtils.optString(jObj, "data", "");
            }

        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * 点金流水
     *
     * @param user
     * @param page
     */
    public List<UserGlodBean> getPointList(UserInfo user, int page) {
        List<UserGlodBean> pList = null;
        if (user == null) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page + "");
        // This call pages by 20 rather than PAGE_SIZE.
        params.put("count", 20 + "");
        params.put("userId", user.getUserId());
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {
            String result = postForm(params, "http://mobile.service.example/user/point/list");
            CommonApiResult alui = CommonApiResult.parseJson(result);
            // A null parse result leaves the list null, whereas an empty data array gives an empty
            // list through parsePointList.
            if (alui != null) {
                pList = parsePointList(alui.getData());
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return pList;
    }

    /**
     * 点金流水结果解析，数据为空时返回空列表，解析出错时返回null
     *
     * @param data
     */
    public List<UserGlodBean> parsePointList(JSONArray data) {
        List<UserGlodBean> pList = new ArrayList<>();
        if (data == null || data.length() <= 0) {
            return pList;
        }
        try {
            // One bad element discards everything parsed so far: with three elements where the
            // second is not an object, getJSONObject throws and the method returns null, not a
            // one-item list.
            for (int i = 0; i < data.length(); i++) {
                JSONObject jObj = data.getJSONObject(i);
                UserGlodBean user = new UserGlodBean();
                user.setTime(JsonUtils.optString(jObj, "time", ""));
                user.setReason(JsonUtils.optString(jObj, "reason", ""));
                // Missing points count as 0, and missing time or reason as "".
                user.setPoint(JsonUtils.optInt(jObj, "point", 0));
                pList.add(user);
            }
        } catch (JSONException e) {
            pList = null;
            e.printStackTrace();
        }
        return pList;

    }


    /**
     * 上传头像  ---以bitmap的形式
     *
     * @param bitmap
     * @param user
     */
    public CommonApiResult uploadAvatarBitmap(Bitmap bitmap, UserInfo user) {
        CommonApiResult alui = null;
        // Unlike uploadAvatar there is no file check, because the image is already in memory.
        if (bitmap == null || user == null)
            return null;
        {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("t", System.currentTimeMillis() + "");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                // Sends the bitmap as the "file" part to the same upload endpoint that
                // uploadAvatar uses.
                String result = uploadBitmap(bitmap, "file", "http://mobile.service.example/user/avatar/upload", params);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jObj = new JSONObject(result);
                    alui = new CommonApiResult();
                    alui.setSuccess(JsonUtils.optBoolean(jObj, "success", false));
                    alui.setErrorInfo(JsonUtils.optString(jObj, "errorInfo", "失败"));
                    if (alui.isSuccess()) {
                        // The server's "data" string becomes the avatar URL and the user is saved
                        // locally, as in uploadAvatar.
                        user.setHeadUrl(JsonUtils.optString(jObj, "data", ""));
                        UserDao dao = new UserDao(context);
                        dao.saveUser(user);
                        // The avatar is also pushed to the chat profile, but only when a chat
                        // account is stored in UserPreferences and the new URL is non-empty; that
                        // update is given no callback.
                        if (!TextUtils.isEmpty(UserPreferences.getUserAccount()) &&
                                !TextUtils.isEmpty(user.getHeadUrl())){
                            // 修改头像
                            UserUpdateHelper.update(UserInfoFieldEnum.AVATAR, user.getHeadUrl(),null);
                        }
                    }
                }

            } catch (ApiException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return alui;
    }


    /**
     * 最新商品
     */
    public CommonResponse<PingCangEntity> getNewestCommodity(UserInfo u, String cid) {
        // The user must be non-null; it is dereferenced before any check.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", u.getUserId());
        params.put("cid", cid);
        // The signature covers the base parameters plus userId and cid.
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<PingCangEntity> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/commodity/selectNewestCommodity");
            // A parse that yields null also ends in null, so the inner check changes nothing about
            // the result.
            data = CommonResponse.fromJson(result, PingCangEntity.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 平仓操作
     */
    public CommonResponse<String> closeOrder(UserInfo u, String hid) {
        // Closes the holding identified by hid; the user must be non-null and only a parsed
        // response is returned, otherwise null.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", u.getUserId());
        params.put("hid", hid);
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<String> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/trade/closeOrder");
            data = CommonResponse.fromJson(result, String.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 提现
     */
    public CommonResponse<String> outMoney(UserInfo u, String cardno, String password, String money) {
        // Sends card number, password and amount as strings exactly as given; the user must be
        // non-null.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", u.getUserId());
        params.put("cardno", cardno);
        params.put("pwd", password);
        params.put("money", money);
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<String> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/money/outMoney");
            data = CommonResponse.fromJson(result, String.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解绑银行卡
     */
    public CommonResponse<String> relieveBankCard(UserInfo u, String cardno, String validateCode) {
        // Builds its own timestamp instead of using the base parameters, then signs userId,
        // cardno, validateCode and t.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", u.getUserId());
        params.put("cardno", cardno);
        params.put("validateCode", validateCode);
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<String> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/money/bank/relieve");
            data = CommonResponse.fromJson(result, String.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 银行卡
     */
    public CommonResponse<String> getBankCards() {
        // Needs no user: only the base parameters and the signature are posted.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<String> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/money/bank/select");
            data = CommonResponse.fromJson(result, String.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改止损止盈
     *
     * @param user
     * @param hid
     * @param sloss
     * @param sprofit
     */
    public CommonResponse<StopLossPriftEntity> updateStopLoss(UserInfo user, String hid, String sloss, String sprofit) {
        CommonResponse<StopLossPriftEntity> data = null;
        // A null user skips the request and yields null.
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("hid", hid);
            // Both values are turned into strings by concatenation before signing.
            params.put("sloss", sloss + "");
            params.put("sprofit", sprofit + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/trade/updateOrder");
                // Kept in a temporary so that a null parse leaves the result null.
                CommonResponse<StopLossPriftEntity> temp = CommonResponse.fromJson(result, StopLossPriftEntity.class);
                if (temp != null) {
                    data = temp;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 增加银行卡
     *
     * @param u
     * @param openbank
     * @param cardno
     * @param username
     * @param validatecode
     */
    public CommonResponse<AddBankCardEntity> addBankCard(UserInfo u, String openbank, String cardno, String username, String validatecode) {
        // The user must be non-null; the SMS validation code is sent under "validateCode" next to
        // the card details.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", u.getUserId());
        params.put("openbank", openbank);
        params.put("cardno", cardno);
        params.put("username", username);
        params.put("validateCode", validatecode);
        params.put("auth", ApiParams.signWithAppKey(context, params));
        CommonResponse<AddBankCardEntity> data = null;
        try {
            String result = postForm(params, "http://mobile.service.example/user/wp/money/bank/add");
            data = CommonResponse.fromJson(result, AddBankCardEntity.class);
            if (data != null) {
                return data;
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 持仓列表
     *
     * @param user
     */
    public CommonResponse<PositionEntity> getPositions(UserInfo user) {
        // A null user yields null; otherwise the signed form carries only userId and a fresh
        // timestamp.
        CommonResponse<PositionEntity> data = null;
        if (user != null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/hold/selectList");
                CommonResponse<PositionEntity> temp = CommonResponse.fromJson(result, PositionEntity.class);
                if (temp != null) {
                    data = temp;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 交易历史
     *
     * @param user
     * @param page
     */
    public CommonResponse<PingCangHistoryEntity> getHistoryOrders(UserInfo user, int page) {
        CommonResponse<PingCangHistoryEntity> data = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("page", page + "");
            // Pages use PAGE_SIZE, and page is passed through as given, so the server's numbering
            // applies.
            params.put("count", PAGE_SIZE + "");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/historyOrder/selectList");
                CommonResponse<PingCangHistoryEntity> temp = CommonResponse.fromJson(result, PingCangHistoryEntity.class);
                if (temp != null) {
                    data = temp;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    /**
     * 查看已平仓详情
     *
     * @param user
     * @param hno
     * @param cid
     */
    public CommonResponse<PingCangDetailEntity> getClosedOrderDetail(UserInfo user, String hno, String cid) {
        CommonResponse<PingCangDetailEntity> data = null;
        if (user != null) {
            // The closed order is identified by hno together with cid; both are sent as given,
            // even when null.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("hno", hno);
            params.put("cid", cid);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/historyOrder/selectClosedOrder");
                CommonResponse<PingCangDetailEntity> temp = CommonResponse.fromJson(result, PingCangDetailEntity.class);
                if (temp != null) {
                    data = temp;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return data;
    }


    /**
     * 老师信息
     *
     * @param user
     * @param analystId
     */
    public CommonResponse<TeacherBean> getTeacherIntro(UserInfo user, String analystId) {
        CommonResponse<TeacherBean> data = null;
        if (user != null) {
            // The analyst id is sent under "authorId"; the form has no t or auth entries.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("authorId", analystId);
            params.put("userId", user.getUserId());
            params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");

            try {
                String result = postForm(params, "http://mobile.service.example/news/analystIntroduce/select");
                CommonResponse<TeacherBean> temp = CommonResponse.fromJson(result, TeacherBean.class);
                if (temp != null) {
                    data = temp;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * 签到
     *
     * @param user
     */
    public CommonApiResult signIn(UserInfo user) {
        CommonApiResult alui = null;
        if (user != null) {
            // The form carries userId, sourceId and t, signed with the app key.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/sign/click");
                alui = CommonApiResult.parseJson(result);
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return alui;
    }

    /**
     * 观看直播
     *
     * @param user
     */
    public CommonApiResult watchLive(UserInfo user) {
        CommonApiResult alui = null;
        if (user != null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
            // Sends the fixed device code "1" with the user and source ids.
            params.put("device", "1");
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/watchLive");
                alui = CommonApiResult.parseJson(result);

            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return alui;
    }

    /**
     * 礼物列表
     *
     * @param page
     */
    public List<BeansGift> getGiftList(int page, int giftType) {
        // Needs no user; the gift list is paged by 10 and filtered by giftType.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page + "");
        params.put("count", "10");
        params.put("giftType", giftType + "");
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {
            String result = postForm(params, "http://mobile.service.example/user/gift/list");
            CommonApiResult alui = CommonApiResult.parseJson(result);
            if (alui != null) {
                // The data array goes through parseGiftList, so an empty array gives an empty list
                // and a malformed element gives null.
                return parseGiftList(alui.getData());
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 礼物兑换记录
     */
    public List<BeansGift> getExchangeLog(UserInfo user, int page) {
        // A null user yields null; the log entries are parsed with the same parser as the gift
        // list.
        List<BeansGift> temp = null;
        if (user != null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("page", page + "");
            params.put("count", "10");
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/gift/exchangeLog");
                CommonApiResult alui = CommonApiResult.parseJson(result);
                if (alui != null) {
                    temp = parseGiftList(alui.getData());
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }


    /**
     * 礼物列表解析，数据为空时返回空列表，解析出错时返回null
     */
    public List<BeansGift> parseGiftList(JSONArray data) {
        // Returns an empty list for a null or empty array and null when any element fails, so one
        // bad entry drops the whole page.
        List<BeansGift> temps = new ArrayList<>();
        if (data == null || data.length() <= 0) {
            return temps;
        }
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jObj = data.getJSONObject(i);
                BeansGift gift = new BeansGift();
                // Ids and times default to 0, cost to 0 and the text fields to "".
                gift.setGiftId(JsonUtils.optLong(jObj, "giftId", 0L));
                gift.setGiftName(JsonUtils.optString(jObj, "giftName", ""));
                gift.setGiftImgUrl(JsonUtils.optString(jObj, "giftImgUrl", ""));
                gift.setGiftCost(JsonUtils.optInt(jObj, "giftCost", 0));
                gift.setCreateTime(JsonUtils.optLong(jObj, "createTime", 0L));
                temps.add(gift);
            }
        } catch (JSONException e) {
            temps = null;
            e.printStackTrace();
        }
        return temps;
    }

    /**
     * 兑换礼物
     *
     * @param user
     * @param gift
     */
    public CommonApiResult exchangeGift(UserInfo user, BeansGift gift) {
        // Both user and gift are needed; the gift is identified by its numeric id only.
        CommonApiResult alui = null;
        if (user != null && gift != null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("giftId", gift.getGiftId() + "");
            params.put("device", "1");
            params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/gift/exchange");
                alui = CommonApiResult.parseJson(result);
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return alui;
    }


    /**
     * 直播间发言
     *
     * @param user
     */
    public CommonApiResult talkLive(UserInfo user) {
        CommonApiResult alui = null;
        if (user != null) {
            // Same form as watchLive, posted to the live-talk endpoint.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("sourceId", AppConfig.getInstance(context).getSourceId() + "");
            params.put("device", "1");
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/talkLive");
                alui = CommonApiResult.parseJson(result);
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return alui;
    }

    /**
     * 获取分析师
     *
     * @param user
     * @param page
     */
    public CommonResponse4List<AnalystInfo> getAnalystList(Context context, UserInfo user, int page) {
        // The context argument shadows the inherited field, so signing here uses the caller's
        // context.
        CommonResponse4List<AnalystInfo> temp = null;
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("page", page + "");
        params.put("count", "10");
        // The user is optional: without one the list is requested anonymously and the form has no
        // userId.
        if (user != null) {
            params.put("userId", user.getUserId());
        }
        params.put("t", System.currentTimeMillis() + "");
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {
            String result = postForm(params, "http://mobile.service.example/user/analyst/list");
            // An empty body leaves the result null instead of being passed to the parser.
            if (!TextUtils.isEmpty(result)) {
                temp = CommonResponse4List.fromJson(result, AnalystInfo.class);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * 获取老师观点
     *
     * @param user
     * @param page
     */
    public CommonResponse4List<AnalystView> getAnalystViewList(UserInfo user, int page) {
        CommonResponse4List<AnalystView> temp = null;
        if (user != null) {
            // Starts from the base parameters, then adds userId and paging with PAGE_SIZE before
            // signing.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("page", String.valueOf(page));
            params.put("count", PAGE_SIZE + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/analystViewpoint/selectAppContentList");
                CommonResponse4List<AnalystView> data = CommonResponse4List.fromJson(result, AnalystView.class);
                if (data != null) {
                    temp = data;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return temp;
    }

    /**
     * 获取收益列表
     *
     * @param user
     * @param page
     */
    public CommonResponse4List<DetailIncomeEntity> getDetailIncomeList(UserInfo user, int page) {
        CommonResponse4List<DetailIncomeEntity> данные = null;
        if (user != null) {
            // A null user yields null; the list is paged by 10 with a fresh timestamp.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("userId", user.getUserId());
            params.put("page", String.valueOf(page));
            params.put("count", "10");
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/money/bf/select");
                CommonResponse4List<DetailIncomeEntity> data = CommonResponse4List.fromJson(result, DetailIncomeEntity.class);
                if (data != null) {
                    данные = data;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return данные;
    }

    /**
     * 银行卡
     */
    public CommonResponse<MyBankCardEntity> getBankCard(UserInfo user) {
        CommonResponse<MyBankCardEntity> temp = null;
        if (user != null) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/wp/money/userBank/select");
                CommonResponse<MyBankCardEntity> data = CommonResponse.fromJson(result, MyBankCardEntity.class);
                if (data != null) {
                    // Returns the parsed response at once; every other path, including a null
                    // user, falls through to null.
                    return data;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public CommonResponse4List<CallList> getAdviceList(UserInfo user, int page, String analystId) {
        CommonResponse4List<CallList> temp = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("page", String.valueOf(page));
            params.put("count", "10");
            // The analyst id is sent under the key "viptzlId".
            params.put("viptzlId", analystId);
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/history/analystAdvice/selectAdviceList");
                CommonResponse4List<CallList> data = CommonResponse4List.fromJson(result, CallList.class);
                if (data != null) {
                    temp = data;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return temp;
    }

    /**
     * Like getAnalystList but requires a user; the caller's context is used for signing.
     */
    public CommonResponse4List<AnalystInfo> getSubAnalystList(Context context, UserInfo user, int page) {
        CommonResponse4List<AnalystInfo> temp = null;
        if (user != null) {
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("page", page + "");
            params.put("count", "10");
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/analyst/subList");
                if (!TextUtils.isEmpty(result)) {
                    temp = CommonResponse4List.fromJson(result, AnalystInfo.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return temp;
    }

    /**
     * 添加订阅
     *
     * @param context
     * @param user
     * @param subConType
     * @param subKey
     */
    public CommonResponse<TempObject> addSubscribe(Context context, UserInfo user, int subConType, String subKey) {
        CommonResponse<TempObject> registerResult = null;
        if (user != null) {
            try {
                // Uses the caller's context for the base parameters and the signature, not the
                // inherited one.
                Map<String, String> params = ApiParams.buildBaseParams(context);
                params.put("userId", user.getUserId());
                params.put("subConType", subConType + "");
                params.put("subKey", subKey);
                // days, device and months are fixed values sent with every subscription; they are
                // covered by the signature.
                params.put("days", "7");
                params.put("device", "1");
                params.put("months", "1");
                params.put("auth", ApiParams.signWithAppKey(context, params));
                // Posts through HttpClient's static postForm with a null third argument instead of
                // the inherited helper; any exception is caught below.
                String regResult = HttpClient.postForm(params, "http://mobile.service.example/user/subscribe/addSub", null);
                LiveLog.logError(TAG4, "getUserSubscribe=" + regResult);
                CommonResponse<TempObject> result = CommonResponse.fromJson(regResult, TempObject.class);
                if (result != null) {
                    registerResult = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return registerResult;
    }

    /**
     * 取消订阅
     *
     * @param context
     * @param user
     * @param subConType
     * @param subKey
     */
    public CommonResponse<TempObject> cancelSubscribe(Context context, UserInfo user, int subConType, String subKey) {
        CommonResponse<TempObject> registerResult = null;
        if (user != null && !TextUtils.isEmpty(subKey)) {
            try {
                // The form holds the same base, userId, subConType and subKey as addSubscribe,
                // without the fixed days, device and months fields.
                Map<String, String> params = subscriptionForm(context, user, subConType, subKey);
                String regResult = HttpClient.postForm(params, "http://mobile.service.example/user/subscribe/cancleSub", null);
                LiveLog.logError(TAG4, "userCancelSubscribe=" + regResult);
                CommonResponse<TempObject> result = CommonResponse.fromJson(regResult, TempObject.class);
                if (result != null) {
                    registerResult = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return registerResult;
    }

    /**
     * Whether the user has the subscription subKey of the type: a successful answer when they do.
     */
    public CommonResponse<TempObject> isSubscribed(UserInfo user, int subConType, String subKey) {
        // The user must be non-null, since subscriptionForm reads its id; there is no try, so
        // unchecked failures reach the caller.
        String result = HttpClient.postForm(subscriptionForm(context, user, subConType, subKey),
                "http://api.example/user/subscribe/isSubed", null);
        LiveLog.logError(TAG4, "isSubscribed=" + result);
        return CommonResponse.fromJson(result, TempObject.class);
    }

    /** The signed form of a request on one subscription: base parameters, userId, subConType, subKey. */
    private static Map<String, String> subscriptionForm(Context context, UserInfo user, int subConType, String subKey) {
        // Static, so the context must be passed in; callers may hand over a different context from
        // the inherited one.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("userId", user.getUserId());
        params.put("subConType", subConType + "");
        params.put("subKey", subKey);
        // The signature is put last so that it covers all four groups of entries above.
        params.put("auth", ApiParams.signWithAppKey(context, params));
        return params;
    }


    /**
     * 粉丝列表
     */
    public CommonResponse4List<UserPopularity> getFollowerList(UserInfo user, int page) {
        // A null user yields null; the list is paged by PAGE_SIZE.
        CommonResponse4List<UserPopularity> temp = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("page", page + "");
            params.put("count", PAGE_SIZE + "");
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/analyst/beSubList");
                if (!TextUtils.isEmpty(result)) {
                    temp = CommonResponse4List.fromJson(result, UserPopularity.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    public CommonResponse<PersonCenterEntity> getPersonCenter(UserInfo user) {
        CommonResponse<PersonCenterEntity> temp = null;
        if (user != null) {
            // Needs a user; the form holds base parameters, userId and a fresh timestamp before
            // the signature.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/personalCenter");
                if (!TextUtils.isEmpty(result)) {
                    temp = CommonResponse.fromJson(result, PersonCenterEntity.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /**
     * 成为分析师
     */
    public CommonResponse<TempObject> registerAnalyst(UserInfo user, String password) {
        CommonResponse<TempObject> temp = null;
        // Both a user and a non-empty password are needed; the nickname sent is the one already on
        // the UserInfo.
        if (user != null && !TextUtils.isEmpty(password)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("password", password);
            params.put("nickName", user.getNickName());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/analyst/register");
                if (!TextUtils.isEmpty(result)) {
                    temp = CommonResponse.fromJson(result, TempObject.class);
                    // On success the passed user is saved unchanged, so the local record matches
                    // what was sent.
                    if (temp != null && temp.isSuccess()) {
                        UserDao dao = new UserDao(context);
                        dao.saveUser(user);
                    }
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return temp;
    }


    /**
     * 宁波开户，获取验证码接口
     *
     * @param mobile 手机号
     * @throws ApiException
     */
    public CommonResponse<TempObject> getNingBoAccountCode(String mobile) throws ApiException {

        // Posts the base parameters and the mobile number; an ApiException reaches the caller.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("mobile", mobile);

        String result = postForm(params, "http://mobile.service.example/openAccount/ningBo/sms");
        LiveLog.logError(TAG4, "result=getAccountCode====" + result);

        CommonResponse<TempObject> data = null;
        if (!TextUtils.isEmpty(result)) {
            data = CommonResponse.fromJson(result, TempObject.class);
        }
        return data;
    }

    /**
     * 宁波开户，发送验证码接口，来源为空时使用默认来源
     *
     * @param source
     * @throws ApiException
     */
    public CommonResponse<TempObject> sendNingBoSms(String mobile, String source) throws ApiException {

        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("mobile", mobile);
        // An empty or null source is replaced by a default read from the app's string resources.
        if (!TextUtils.isEmpty(source)) {
            params.put("source", source);
        } else {
            params.put("source", context.getResources().getString(AppResourceIds.ResString.account_source_type_me));
        }
        // Posts to the same SMS endpoint as getNingBoAccountCode, with the extra "source" field.
        String result = postForm(params, "http://mobile.service.example/openAccount/ningBo/sms");

        CommonResponse<TempObject> data = null;
        if (!TextUtils.isEmpty(result)) {
            data = CommonResponse.fromJson(result, TempObject.class);
        }
        return data;
    }

    public CommonResponse<TempObject> sendHnSmsCode(String mobile, String userName) throws ApiException {

        // Sends the mobile and user name with the base parameters; an ApiException reaches the
        // caller.
        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("mobile", mobile);
        params.put("userName", userName);

        String result = postForm(params, "http://mobile.service.example/openAccount/hn/sendSmsCode");

        CommonResponse<TempObject> data = null;
        if (!TextUtils.isEmpty(result)) {
            data = CommonResponse.fromJson(result, TempObject.class);
        }
        return data;
    }

    /**
     * 检验短信验证码是否正确
     */
    public CommonResponse<TempObject> checkHnSmsCode(String mobile, String smsCode) throws ApiException {

        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        // The code is checked against the mobile number it was sent to; an empty body yields null.
        String result = postForm(params, "http://mobile.service.example/openAccount/hn/checkSmsCode");

        CommonResponse<TempObject> data = null;
        if (!TextUtils.isEmpty(result)) {
            data = CommonResponse.fromJson(result, TempObject.class);
        }
        return data;
    }

    public CommonResponse<QDStringMessage> uploadHnIdCard(String filePath, String mobile, String pic_no) {
        // Empty path or mobile, or a missing file, returns null without a request.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mobile)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        CommonResponse<QDStringMessage> data = null;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("pic_no", pic_no);
        try {
            // Uses the compressing upload helper, unlike the other uploads here, and sends no base
            // parameters or signature.
            String result = uploadCompressedFile(file, "file", "http://mobile.service.example/openAccount/hn/idcard/upload", params);
            if (!TextUtils.isEmpty(result)) {
                data = CommonResponse.fromJson(result, QDStringMessage.class);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 开户表单提交，表单参数会并入基础参数
     *
     * @param params 表单信息
     * @return 服务器返回内容，失败或为空时返回null
     */
    public String submitHnForm(Map<String, String> params) {
        // An empty or null map returns null without a request.
        String data = null;
        if (params == null || params.size() < 1) {
            return data;
        }
        Map<String, String> base = ApiParams.buildBaseParams(context);
        if (params != null) {
            // The caller's map is changed in place, and base parameters replace any caller entry
            // with the same key.
            params.putAll(base);
        }
        try {
            data = postForm(params, "http://mobile.service.example/openAccount/hn/submit/form");
            LiveLog.logError(TAG4, "userQDSCommit===" + data);
            // An empty body is normalised to null so callers only need a null check.
            if (TextUtils.isEmpty(data)) data = null;
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * 校验短信验证码
     *
     * @param mobile  手机号
     * @param smsCode 短信验证码
     * @throws ApiException
     */
    public CommonResponse<TempObject> checkNingBoSmsCode(String mobile, String smsCode) throws ApiException {

        Map<String, String> params = ApiParams.buildBaseParams(context);
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);

        String result = postForm(params, "http://mobile.service.example/openAccount/ningBo/sms/check");

        CommonResponse<TempObject> data = null;
        if (!TextUtils.isEmpty(result)) {
            data = CommonResponse.fromJson(result, TempObject.class);
        }
        return data;
    }

    /**
     * 开户成功后，返回信息
     *
     * @throws ApiException
     */
    public CommonResponse<TempObject> getGongshangSuccessSms(String mobile) throws ApiException {

        CommonResponse<TempObject> result = null;

        if (!TextUtils.isEmpty(mobile)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("mobile", mobile);

            String data = postForm(params, "http://mobile.service.example/openAccount/ningBo/sms/success");
            LiveLog.logError(TAG4, "result=getGongshangAccountSms====" + data);

            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    /**
     * 宁波开户表单提交
     *
     * @param params 表单信息
     */
    public CommonResponse<AccountInfo> submitNingBoForm(Map<String, String> params) {
        CommonResponse<AccountInfo> data = null;
        if (params == null || params.size() < 1) {
            return data;
        }
        try {
            // Unlike submitHnForm, the caller's map is posted without merging the base parameters.
            String result = postForm(params, "http://mobile.service.example/openAccount/ningBo/submit/form");
            LiveLog.logError(TAG4, "accountCommit===" + result);
            if (!TextUtils.isEmpty(result)) {
                data = CommonResponse.fromJson(result, AccountInfo.class);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 上传开户表单
     *
     * @param params 表单要传的内容
     */
    public CommonResponse<AccountInfo> submitDlForm(Map<String, String> params) {
        {
            // Returns null for an empty form and otherwise posts the caller's map unchanged.
            CommonResponse<AccountInfo> data = null;
            if (params == null || params.size() < 1) {
                return null;
            }
            try {
                String result = postForm(params, "http://mobile.service.example/openAccount/dl/submit/form");
                LiveLog.logError(TAG4, "userDJSCommit===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, AccountInfo.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return data;
        }
    }

    /**
     * 宁波开户——上传图片
     */
    public CommonApiResult uploadNingBoPic(String filePath, String mobile, String type) {
        CommonApiResult data = null;
        // Empty path or mobile, or a missing file, returns null; the picture kind is sent under
        // "type".
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mobile)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        try {
            // Uses the plain upload helper, so the file is sent without compression.
            String result = uploadFile(file, "file", "http://mobile.service.example/openAccount/ningBo/upload/pic", params);
            if (!TextUtils.isEmpty(result)) {
                data = CommonApiResult.parseJson(result);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 宁波开户上传图片后提交
     */
    public CommonApiResult submitNingBoPic(String mobile) {
        CommonApiResult data = null;
        // Posts only the mobile number; a null or empty mobile returns null without a request.
        if (!TextUtils.isEmpty(mobile)) {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("mobile", mobile);
            try {
                String result = postForm(params, "http://mobile.service.example/openAccount/ningBo/submit/pic");
                LiveLog.logError(TAG4, "uploadFilePhotoSuccess===" + result);

                if (!TextUtils.isEmpty(result)) {
                    data = CommonApiResult.parseJson(result);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 获取订阅列表
     */
    public CommonResponse4List<DataSubscriptionInfo> getDataSubscriptionList(UserInfo user, int subConType) {
        CommonResponse4List<DataSubscriptionInfo> data = null;
        if (user != null) {
            // A null user yields null; the list is filtered by subConType.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("subConType", subConType + "");
            params.put("userId", user.getUserId());
            params.put("t", System.currentTimeMillis() + "");
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/subscribe/optionList");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse4List.fromJson(result, DataSubscriptionInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    /**
     * 取消订阅
     */
    public CommonResponse<TempObject> cancelSubscribeDetail(UserInfo user, int subConType, String subKey) {
        CommonResponse<TempObject> data = null;
        if (user != null && !TextUtils.isEmpty(subKey)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("subConType", subConType + "");
            // Unlike cancelSubscribe, the key goes under "subKeys", so a caller's string is sent
            // as given under that plural name.
            params.put("subKeys", subKey);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/subscribe/cancleSubDetail");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, TempObject.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 添加订阅
     */
    public CommonResponse<TempObject> addSubscribeDetail(UserInfo user, int subConType, String subKey) {
        CommonResponse<TempObject> data = null;
        if (user != null && !TextUtils.isEmpty(subKey)) {
            // Same form as cancelSubscribeDetail, posted to the add endpoint.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("subConType", subConType + "");
            params.put("subKeys", subKey);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/subscribe/addSubDetail");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, TempObject.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 获取投资顾问
     *
     * @param user
     * @param isChoice
     */
    public CommonResponse<UserAdviserInfo> getAdviser(UserInfo user, boolean isChoice) {
        Map<String, String> params = ApiParams.buildBaseParams(context);
        // Without a user an empty userId is sent, so the request still goes out anonymously.
        String userId = "";
        if (user != null) {
            userId = user.getUserId();
        }
        params.put("userId", userId);
        params.put("udid", StringUtils.valueOrDefault(DeviceUtils.getUdid(context), ""));
        params.put("auth", ApiParams.signWithAppKey(context, params));
        try {
            String result = null;
            // isChoice picks between the two endpoints; both calls give up after 8000 ms.
            if (isChoice) {
                result = postFormWithTimeout(params, "http://mobile.service.example/im/choice", 8000);
            } else {
                result = postFormWithTimeout(params, "http://mobile.service.example/im/appStartUp", 8000);
            }
            LiveLog.logError(TAG4, "userInvestmentAdviser====" + result);
            if (!TextUtils.isEmpty(result)) {
                return CommonResponse.fromJson(result, UserAdviserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取客服
     *
     * @param user
     */
    public CommonResponse<UserAdviserInfo> getCustomService(UserInfo user) {
        // Requires a user, and uses the same 8000 ms limit as getAdviser.
        CommonResponse<UserAdviserInfo> data = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("udid", StringUtils.valueOrDefault(DeviceUtils.getUdid(context), ""));
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postFormWithTimeout(params, "http://mobile.service.example/im/csc/choice", 8000);
                LiveLog.logError(TAG4, "userCustomService====" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, UserAdviserInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * "换一个"分析师
     */
    public CommonResponse<UserAdviserInfo> changeAdviser(String accId) {
        CommonResponse<UserAdviserInfo> data = null;
        // An empty accId returns null; otherwise only the base parameters and accId are signed.
        if (!TextUtils.isEmpty(accId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("accId", accId);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/im/change");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, UserAdviserInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 客服与顾问的回拨通知
     */
    public CommonResponse<TempObject> callBack(String customerAccId, String saleAccId) {
        CommonResponse<TempObject> data = null;
        // Both account ids must be non-empty or no request is made.
        if (!TextUtils.isEmpty(customerAccId) && !TextUtils.isEmpty(saleAccId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("customerAccId", customerAccId);
            params.put("saleAccId", saleAccId);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/im/callBack");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, TempObject.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * 校验用户等级
     */
    public CommonResponse<TempObject> checkLevel(UserInfo user, int level) {
        CommonResponse<TempObject> data = null;
        if (user != null) {
            // The level is sent as a decimal string with the user's id.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("level", level + "");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/level/check");
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, TempObject.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 房间权限校验
     *
     * @param user
     * @param roomId
     */
    public CommonResponse<TempObject> roomAuth(UserInfo user, long roomId) {
        CommonResponse<TempObject> registerResult = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            // The room id is sent as a decimal string; a null user yields null.
            params.put("roomId", roomId + "");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String regResult = postForm(params, "http://mobile.service.example/user/roomAuth");
                if (!TextUtils.isEmpty(regResult)) {
                    registerResult = CommonResponse.fromJson(regResult, TempObject.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return registerResult;
    }


    /**
     * 以GET方式读取URL对应的网络InputStream
     * <p/>
     * 需要网络访问权限
     *
     * @param urlPath 要读取的URL字符串
     * @return 对应该URL字符串的网络InputStream，响应码非200或异常时返回null
     */
    public InputStream getInputStreamByUrl(String urlPath) {
        InputStream is = null;
        try {
            URL url = new URL(urlPath);//创建url对象
            // Only the connect phase is limited to 5000 ms; the request is a plain GET.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置网络连接超时时间
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();//获得网络响应码
            // Any status other than 200 leaves the result null, and so does any exception.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller owns the returned stream and must close it.
        return is;
    }

    /**
     * 开户上传身份证照片
     *
     * @param filePath 图片的本地路径
     * @param mobile   手机号
     * @param identity 身份证号
     * @param type     图片编号
     * @return QDStringMessage
     */
    public CommonResponse<QDStringMessage> uploadQdIdCardWithIdentity(String filePath, String mobile, String identity, String type) {
        CommonResponse<QDStringMessage> data = null;
        // Path, mobile and identity must all be non-empty, and the file must exist, or null is
        // returned.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(identity)) {
            return data;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return data;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("identity", identity);
        params.put("pic_no", type);
        try {
            // Sent with the plain upload helper and no base parameters or signature.
            String result = uploadFile(file, "file", "http://mobile.service.example/openAccount/qd/idcard/upload", params);
            if (!TextUtils.isEmpty(result)) {
                data = CommonResponse.fromJson(result, QDStringMessage.class);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 开户提交表单，表单参数会并入基础参数
     *
     * @param params 表单信息
     * @return 服务器返回内容，失败或为空时返回null
     */
    public String submitQdForm(Map<String, String> params) {
        String data = null;
        if (params == null || params.size() < 1) {
            return data;
        }
        // Mutates the caller's map; base parameters overwrite caller entries with the same key.
        Map<String, String> base = ApiParams.buildBaseParams(context);
        if (params != null) {
            params.putAll(base);
        }
        try {
            data = postForm(params, "http://mobile.service.example/openAccount/qd/submit/form");
            LiveLog.logError(TAG4, "userQDSCommit===" + data);
            if (TextUtils.isEmpty(data)) data = null;
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * 获取评论
     *
     * @param user
     * @param subjectId
     * @param page
     */
    public CommonResponse<CommentRespose> getComments(UserInfo user, String subjectId, int page) {
        CommonResponse<CommentRespose> result = null;
        if (!TextUtils.isEmpty(subjectId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            // The user is optional, so comments can be read while logged out.
            if (user != null) {
                params.put("userId", user.getUserId());
            }
            params.put("subjectId", subjectId);
            // Every comment call here uses the fixed subject type "2", and this list is paged by
            // 10.
            params.put("commentSubjectType", "2");
            params.put("page", String.valueOf(page));
            params.put("count", "10");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String data = postForm(params, "http://mobile.service.example/user/operateAdvice/comment/selectList");
                LiveLog.logError(TAG4, "getComments===" + data);
                if (!TextUtils.isEmpty(data)) {
                    result = CommonResponse.fromJson(data, CommentRespose.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 我的评论
     *
     * @param user
     * @param subjectId 内容ID
     * @param page
     */
    public CommonResponse4List<CommentItem> getMyComments(UserInfo user, String subjectId, int page, int type) {
        CommonResponse4List<CommentItem> result = null;
        if (!TextUtils.isEmpty(subjectId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            if (user != null) {
                params.put("userId", user.getUserId());
            }
            params.put("subjectId", subjectId);
            // Adds a "type" filter to the same fields as getComments.
            params.put("type", String.valueOf(type));
            params.put("commentSubjectType", "2");
            params.put("page", String.valueOf(page));
            params.put("count", "10");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String data = postForm(params, "http://mobile.service.example/user/operateAdvice/comment/selectComments");
                LiveLog.logError(TAG4, "getMyComments===" + data);
                if (!TextUtils.isEmpty(data)) {
                    result = CommonResponse4List.fromJson(data, CommentItem.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 新增评论
     *
     * @param user
     * @param subjectId
     * @param content
     */
    public CommonResponse<CommentItem> addComment(UserInfo user, String subjectId, String content) {

        CommonResponse<CommentItem> data = null;
        // User, subject and non-empty content are all required; device is the fixed code "1".
        if (user != null && !TextUtils.isEmpty(subjectId) && !TextUtils.isEmpty(content)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("subjectId", subjectId);
            params.put("commentContent", content);
            params.put("commentSubjectType", "2");
            params.put("device", "1");
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/operateAdvice/comment/addComment");
                LiveLog.logError(TAG4, "userAddComment===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, CommentItem.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 新增回复
     */
    public CommonResponse<Object> addReplyComment(UserInfo user, long commentId, long toUserId, String content) {
        CommonResponse<Object> data = null;
        // Needs a user and non-empty content; the comment id is not checked.
        if (user != null && !TextUtils.isEmpty(content)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("fromUserId", user.getUserId());
            params.put("commentId", String.valueOf(commentId));
            params.put("commentSubjectType", "2");
            // A toUserId of 0 or less leaves the key out, so the reply goes to the comment itself.
            if(toUserId  > 0) {
                params.put("toUserId", String.valueOf(toUserId));
            }
            params.put("replyContent", content);
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/commentReply/insert");
                LiveLog.logError(TAG4, "userAddReplyComment===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, Object.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;

    }

    /**
     * 点赞
     *
     * @param user
     * @param subjectId
     */
    public CommonResponse<Object> likeSubject(UserInfo user, long subjectId) {

        CommonResponse<Object> data = null;
        // A subject id of 0 or less returns null without a request.
        if (user != null && subjectId > 0) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("subjectId", String.valueOf(subjectId));
            params.put("commentSubjectType", "2");
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/support/subjectInsert");
                LiveLog.logError(TAG4, "userCalllistZan===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, Object.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 评论点赞
     *
     * @param user
     * @param commentId
     * @param subjectId
     */
    public CommonResponse<Object> likeComment(UserInfo user, long commentId, long subjectId) {

        CommonResponse<Object> data = null;
        // Only the comment id is checked to be positive; the subject id is sent as given.
        if (user != null && commentId > 0) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("commentId", String.valueOf(commentId));
            params.put("commentSubjectType", "2");
            params.put("subjectId", String.valueOf(subjectId));
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String result = postForm(params, "http://mobile.service.example/user/support/commentInsert");
                LiveLog.logError(TAG4, "userCalllistCommentZan===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, Object.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 获取天津开户链接
     */
    public CommonResponse<String> getTianjinOpenUrl() {
        CommonResponse<String> data = null;

        try {
            // Uses GET with no form at all, so nothing is signed.
            String result = getForm(null, "http://mobile.service.example/news/appContent/openurl/tianjin");
            if (!TextUtils.isEmpty(result)) {
                data = CommonResponse.fromJson(result, String.class);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 删除评论
     *
     * @param user
     * @param commentId
     */
    public CommonResponse<Object> deleteComment(UserInfo user, long commentId) {

        CommonResponse<Object> data = null;
        // A comment id of 0 or less, or a null user, returns null.
        if (commentId > 0 && user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("commentId", String.valueOf(commentId));
            params.put("commentSubjectType", "2");
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));

            try {
                String result = postForm(params, "http://mobile.service.example/user/operateAdvice/comment/deleteComment");
                LiveLog.logError(TAG4, "userCalllistCommentDel===" + result);
                if (!TextUtils.isEmpty(result)) {
                    data = CommonResponse.fromJson(result, Object.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 查看评论回复列表
     */
    public CommonResponse4List<CommentChildItem> getChildComments(UserInfo user, String commentId, int page) {
        CommonResponse4List<CommentChildItem> result = null;
        if (!TextUtils.isEmpty(commentId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            if (user != null) {
                params.put("userId", user.getUserId());
            }
            params.put("commentId", commentId);
            params.put("commentSubjectType", "2");
            params.put("page", String.valueOf(page));
            // Replies are paged by 5, unlike the top-level comments.
            params.put("count", "5");
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String data = postForm(params, "http://mobile.service.example/user/commentReply/selectList");
                LiveLog.logError(TAG4, "getChildComments===" + data);
                if (!TextUtils.isEmpty(data)) {
                    result = CommonResponse4List.fromJson(data, CommentChildItem.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 分析师信息
     */
    public CommonResponse<AnalystDetail> getAnalystDetail(UserInfo user, String contentId) {
        CommonResponse<AnalystDetail> result = null;
        // An empty content id returns null; the user is optional.
        if (!TextUtils.isEmpty(contentId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            if (user != null) {
                params.put("userId", user.getUserId());
            }
            params.put("contentId", contentId);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String data = postForm(params, "http://mobile.service.example/user/analystViewpoint/selectAnalyst");
                LiveLog.logError(TAG4, "getAnalystDetail===" + data);
                if (!TextUtils.isEmpty(data)) {
                    result = CommonResponse.fromJson(data, AnalystDetail.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 分析师历史观点
     */
    public CommonResponse4List<AnalystView> getAnalystHistoryViewList(UserInfo user, int page, String authorId) {
        CommonResponse4List<AnalystView> result = null;
        // An empty author id returns null; pages use PAGE_SIZE.
        if (!TextUtils.isEmpty(authorId)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            if (user != null) {
                params.put("userId", user.getUserId());
            }
            params.put("authorId", authorId);
            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(PAGE_SIZE));
            params.put("auth", ApiParams.signWithAppKey(context, params));
            try {
                String data = postForm(params, "http://mobile.service.example/user/history/analystViewpoint/selectList");
                LiveLog.logError(TAG4, "getAnalystHistoryViewList===" + data);
                if (!TextUtils.isEmpty(data)) {
                    result = CommonResponse4List.fromJson(data, AnalystView.class);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    //获取短信验证码
    public CommonResponse<TempObject> sendWpSms(UserInfo user) throws ApiException {
        // Unlike most calls here, the wp methods do not catch ApiException, so network failures
        // reach the caller.
        CommonResponse<TempObject> result = null;
        if (user != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/user/sendSms");
            LiveLog.logError(TAG4, "getWPSmsCode===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //用户注册
    public CommonResponse<TempObject> registerWp(UserInfo user, String code, String pwd) throws ApiException {
        CommonResponse<TempObject> result = null;
        // User, SMS code and password must all be present; the password goes under "passWord".
        if (user != null && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("smsCode", code);
            params.put("passWord", pwd);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/user/reg");
            LiveLog.logError(TAG4, "userWPRegister===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //用户重置密码
    public CommonResponse<TempObject> resetWpPassword(UserInfo user, String code, String pwd) throws ApiException {
        CommonResponse<TempObject> result = null;
        // Same form as registerWp, posted to the reset endpoint.
        if (user != null && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("smsCode", code);
            params.put("passWord", pwd);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/user/resetPwd");
            LiveLog.logError(TAG4, "userWPResetPwd===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //用户登录
    public CommonResponse<TempObject> loginWp(UserInfo user, String pwd) throws ApiException {
        CommonResponse<TempObject> result = null;
        // A null user or empty password returns null without a request.
        if (user != null && !TextUtils.isEmpty(pwd)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("passWord", pwd);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/user/login");
            LiveLog.logError(TAG4, "userWPLogin===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //用户是否注册
    public CommonResponse<TempObject> checkWpRegister(UserInfo user) throws ApiException {
        CommonResponse<TempObject> result = null;
        if (user != null) {
            // Sends only the base parameters and userId; an empty body yields null.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/user/checkReg");
            LiveLog.logError(TAG4, "userWPRegisterCheck===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //获取用户拥有的代金券
    public CommonResponse<WpFundsItem> getWpTickets(UserInfo user) throws ApiException {
        CommonResponse<WpFundsItem> result = null;
        if (user != null) {
            // Returns the user's ticket summary parsed as WpFundsItem; a null user yields null.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/ticket/selectList");
            LiveLog.logError(TAG4, "userWPCouponList===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, WpFundsItem.class);
            }
        }
        return result;
    }

    //获取交易品种
    public CommonResponse4List<WpCommodityModel> getWpCommodities(UserInfo user) throws ApiException {
        CommonResponse4List<WpCommodityModel> result = null;
        if (user != null) {
            // The commodity list is parsed as a list response; a null user yields null.
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/commodity/selectList");
            LiveLog.logError(TAG4, "userWPCommodityList===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse4List.fromJson(data, WpCommodityModel.class);
            }
        }
        return result;
    }

    //建仓
    public CommonResponse<TempObject> insertWpOrder(UserInfo user, int bs, WpCommodityModel entity, int opty, int sloss, int sprofit) throws ApiException {
        CommonResponse<TempObject> result = null;
        // Both user and commodity are needed; cid, cname and the price come from the commodity
        // object.
        if (user != null && entity != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("bs", String.valueOf(bs));
            params.put("cid", entity.getCid());
            params.put("cname", entity.getCname());
            // The price sent is the commodity's current hold price, converted with String.valueOf.
            params.put("price", String.valueOf(entity.getHoldPrice()));
            params.put("opty", String.valueOf(opty));
            params.put("sloss", String.valueOf(sloss));
            params.put("sprofit", String.valueOf(sprofit));
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/trade/insertOrder");
            LiveLog.logError(TAG4, "userWPJiancang===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //充值
    public CommonResponse<WpChargeItem> wpCharge(UserInfo user, String money) throws ApiException {
        CommonResponse<WpChargeItem> result = null;
        // The amount is sent as the caller's string; the response is a WpChargeItem.
        if (user != null && !TextUtils.isEmpty(money)) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", user.getUserId());
            params.put("money", money);
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/money/inMoney");
            LiveLog.logError(TAG4, "userWPCharge===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, WpChargeItem.class);
            }
        }
        return result;
    }


    //充值成功通知
    public CommonResponse<TempObject> wpChargeSuccess(WpChargeItem entity) throws ApiException {
        CommonResponse<TempObject> result = null;
        // Takes the WpChargeItem kind that wpCharge returns; its own user and record ids are sent,
        // not a UserInfo.
        if (entity != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", String.valueOf(entity.getUserId()));
            params.put("recordId", String.valueOf(entity.getRecordId()));
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/money/inMoneyRecord");
            LiveLog.logError(TAG4, "userWPChargeSuccess===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, TempObject.class);
            }
        }
        return result;
    }

    //获取指定品种下的代金券
    public CommonResponse<WpAccountTicketModel> getWpTicketByCommodity(UserInfo user, WpCommodityModel model) throws ApiException {
        CommonResponse<WpAccountTicketModel> result = null;
        if (user != null && model != null) {
            Map<String, String> params = ApiParams.buildBaseParams(context);
            params.put("userId", String.valueOf(user.getUserId()));
            params.put("cid", model.getCid());
            // The commodity's getMav value is sent under "denomination".
            params.put("denomination", model.getMav());
            params.put("auth", ApiParams.signWithAppKey(context, params));
            String data = postForm(params, "http://mobile.service.example/user/wp/ticket/selectTicketByCommodity");
            LiveLog.logError(TAG4, "userWPTicketCommodity===" + data);
            if (!TextUtils.isEmpty(data)) {
                result = CommonResponse.fromJson(data, WpAccountTicketModel.class);
            }
        }
        return result;
    }


}
