/*
 * Saves, reads and clears the signed-in user as one Gson JSON string under a single key.
 * isLoggedIn builds on getUserInfo, so a missing or unreadable entry counts as signed out.
 */
package cn.calrenor.day.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.calrenor.day.entity.trude.UserInfo;

import com.google.gson.Gson;

/**
 * The signed-in user kept on the device, as JSON in the preferences file "user". Every instance
 * reads the same file, so a login saved through one is seen by all.
 */
public class UserDao {
    private static final String PREFS_NAME = "user";
    private static final String KEY_USER = "userInfo";

    private final SharedPreferences prefs;

    public UserDao(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored user, or null when nobody is signed in. */
    public UserInfo getUserInfo() {
        String json = prefs.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Signed in means a stored user with a user id. */
    public boolean isLoggedIn() {
        UserInfo user = getUserInfo();
        return user != null && !TextUtils.isEmpty(user.getUserId());
    }

    /** Stores the user (login, register, profile changes); replaces the one stored before. */
    public void saveUser(UserInfo user) {
        // commit writes before it returns, so an isLoggedIn call right after sees the new user;
        // logout removes the key the same way.
        prefs.edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    public void logout() {
        prefs.edit().remove(KEY_USER).commit();
    }
}
