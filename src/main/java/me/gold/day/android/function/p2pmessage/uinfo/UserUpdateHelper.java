package me.gold.day.android.function.p2pmessage.uinfo;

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
    public static void update(UserInfoFieldEnum field, Object value, final RequestCallback<Void> callback) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>();
        fields.put(field, value);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
    }
}
