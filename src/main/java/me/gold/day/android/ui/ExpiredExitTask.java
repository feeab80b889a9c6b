/*
 * Shows a non-cancellable exit dialog on a VideoPlayerActivity for one of three action codes: 2
 * for being kicked out, 3 for expired time and 4 for a closed room. Any other code shows nothing.
 * For code 2 with a logged-in user, it also updates that user's kick record in KickRecordPrefs,
 * counting kicks and resetting the count after more than seven days. The dialog's button is
 * handled by ExitDialogClickListener.
 */
package me.gold.day.android.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;

import com.prinono.gensee.video.prefs.KickRecordPrefs;

import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;

class ExpiredExitTask implements Runnable {
    final VideoPlayerActivity activity;
    final int action;

    ExpiredExitTask(VideoPlayerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        String msg = null;
        switch (action) {
            case 2:// 踢出房间的T
                UserDao mUserDao = new UserDao(activity.context);
                if (mUserDao.isLoggedIn()) {
                    UserInfo user = mUserDao.getUserInfo();
                    if (user != null) {
                        int count = KickRecordPrefs.getKickCount(activity.context, user.getUserId());
                        long time = KickRecordPrefs.getLastKickTime(activity.context, user.getUserId());
                        // 超过7天则清零
                        if (time != 0 && System.currentTimeMillis() - time > 7*24*60*60*1000) {
                            LiveLog.logError("VideoActivity", "过期 清零 " + 0);
                            count = 0;
                        } else {
                            LiveLog.logError("VideoActivity",
                                    "如果在累积时间内 " + (count + 1));
                            ++count;
                        }
                        // The time is refreshed on every kick, so the seven-day window runs from
                        // the latest one.
                        KickRecordPrefs.setLastKickTime(activity.context, user.getUserId(),
                                System.currentTimeMillis());
                        KickRecordPrefs.setKickCount(activity.context, user.getUserId(), count);
                    }
                }
                msg = "您已被踢出";
                break;
            case 3:// 过期的Time
                msg = "时间已过";
                break;
            case 4:// 直播间已经被关闭的
                msg = "直播间已经被关闭";
                break;
            default:
                break;
        }
        // Skipping the dialog while the activity is finishing avoids attaching a window to an
        // activity that is going away.
        if(msg != null && !activity.isFinishing()) {
            Dialog dialog = DialogHelper.createTwoButtonDialog(
                    activity.context, "提示信息", msg, "退出",
                    new ExitDialogClickListener(this));
            // Both cancel paths are turned off, so the exit button is the only way to close the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
