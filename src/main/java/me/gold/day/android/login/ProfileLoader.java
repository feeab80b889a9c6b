/*
 * Sends a like for a given user in the background and passes the server response to an optional
 * ProfileCallback, with a loading dialog shown meanwhile. The Context given must be a
 * BaseActivity, and setCallback must be called before the task finishes for the result to be
 * delivered.
 */
package me.gold.day.android.login;

import android.content.Context;
import android.os.AsyncTask;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;

public class ProfileLoader extends AsyncTask<Void, Void, CommonResponse<Object>> {

    private BaseActivity activity;
    private long userId;
    private ProfileCallback callback;

    public ProfileLoader(Context context, long userId) {
        this.activity = (BaseActivity) context;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        activity.showNetLoadingProgressDialog("请稍候...");
    }

    @Override
    protected CommonResponse<Object> doInBackground(Void... params) {
        return requestProfile(params);
    }

    @Override
    protected void onPostExecute(CommonResponse<Object> response) {
        handleResult(response);
    }

    protected CommonResponse<Object> requestProfile(Void... params) {
        // A user ID of zero or less skips the request; the callback then receives null.
        if (userId <= 0) {
            return null;
        }
        UserInfo accessToken = new UserDao(activity).getUserInfo();
        // The request sent is likeSubject, with the stored user info as the access token.
        return new UserService(activity).likeSubject(accessToken, userId);
    }

    protected void handleResult(CommonResponse<Object> response) {
        activity.hideNetLoadingProgressDialog();
        if (callback != null) {
            callback.onResult(response);
        }
    }

    public void setCallback(ProfileCallback callback) {
        this.callback = callback;
    }


    public interface ProfileCallback {
        void onResult(CommonResponse<Object> response);
    }
}
