/*
 * Sends one chat message in the background and reports the result on the UI thread. The message
 * body is not passed in: the request uses fragment.pendingParams, so buildSendParams must run
 * before execute. The URL is the only parameter. On success it may also start the fragment's
 * InteractiveRewardTask, at most once per calendar day per user. The day is judged by a timestamp
 * in preferences that the reward task writes.
 */
package me.gold.day.android.ui.fragment;

import android.os.AsyncTask;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;

class SendResultTask extends AsyncTask<String, Void, Integer> {
  final VideoTabChatFragment fragment;

  SendResultTask(VideoTabChatFragment vtcf) {
    fragment = vtcf;
  }

  @Override
  protected Integer doInBackground(String... params) {
    return sendMessageRequest(params);
  }

  @Override
  protected void onPostExecute(Integer res) {
    handleSendResult(res);
  }

  protected Integer sendMessageRequest(String... params) {
    // The request reads pendingParams when the background work runs, not when the task is created.
    return LiveDataHelper.requestCode(fragment.context, params[0], fragment.pendingParams);
  }

  protected void handleSendResult(Integer res) {
    // The result can arrive after the fragment is detached; getResources and showToast need it
    // attached, so the late result is dropped.
    if (!fragment.isAdded()) {
      return;
    }

    // A null code shows nothing to the user.
    if (res != null) {
      if (res == LiveDataHelper.SUCCESS_CODE) {
        UmengStats.onEventWithLabel(
            fragment.context,
            fragment.getResources().getString(R.string.umeng_page_text_living_tabchat),
            fragment.umengPage + "_success");
        fragment.showToast("发送成功,请等待审核..");

        // 发送互动信息成功接着请求互动奖励的http请求
        if (fragment.interactiveKey == null) {
          // shouldAdd stays false if the date parse fails, so no reward request is made then.
          boolean shouldAdd = false;
          UserDao dao = new UserDao(fragment.context);
          UserInfo userInfo = dao.getUserInfo();
          if (userInfo != null) {
            // The key is per user id, so each account on the device has its own last-reward time.
            String timeKey = "live_interactive_time" + userInfo.getUserId();
            long lastInteractiveTime = PrefsUtils.getLong(fragment.context, "user_info", timeKey, 0);
            if (lastInteractiveTime > 0) { // 不是第一次请求互动接口
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
              try {
                // Both times become whole numbers in yyyyMMdd form, so any later calendar day
                // gives a positive difference. This holds even a minute after midnight; the same
                // day gives 0 and no reward.
                long lastDate = Long.parseLong(dateFormat.format(new Date(lastInteractiveTime)));
                long curDate = Long.parseLong(dateFormat.format(new Date(System.currentTimeMillis())));
                shouldAdd = curDate - lastDate > 0;
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            } else {
              // 第一次请求互动奖励接口,直接发起
              shouldAdd = true;
            }
            if (shouldAdd) {
              // The key is set before the task runs, so further sends while it is pending do not
              // start a second reward request.
              fragment.interactiveKey = "live_interactive";
              fragment.new InteractiveRewardTask().execute();
            }

          }
        }
      } else {

        // Codes 10, 11 and 12 each get their own message and are not counted as failures in the
        // statistics; any other code is.
        if (res == 10) {
          fragment.showToast("发送消息为空");
        } else if (res == 11) {
          fragment.showToast("用户被禁言");
        } else if (res == 12) {
          fragment.showToast("用户不存在");
        } else {

          UmengStats.onEventWithLabel(
              fragment.context,
              fragment.getResources().getString(R.string.umeng_page_text_living_tabchat),
              fragment.umengPage + "_failed");
          fragment.showToast("发送失败请重试");
        }
      }
    }
  }
}
