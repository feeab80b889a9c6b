package me.gold.day.android.function.p2pmessage.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes one field of the logged-in chat account's profile on the IM server.
 */
public class UserUpdateHelper {

    /** callback may be null: the answer is then dropped (e.g. while no IM account is logged in). */
    public static void update(UserInfoFieldEnum field, Object value, RequestCallback<Void> callback) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>();
        fields.put(field, value);
        InvocationFuture<Void> future = NIMClient.getService(UserService.class).updateUserInfo(fields);
        if (callback != null) {
            future.setCallback(callback);
        }
    }
}
