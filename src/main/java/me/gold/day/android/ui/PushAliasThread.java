/*
 * Re-registers this device with the push agent on a background thread. The device udid is first
 * removed as an "ALIAS_PUSH" alias and then added back, and each result is logged under the
 * activity's log tag.
 */
package me.gold.day.android.ui;

import com.umeng.message.PushAgent;

import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class PushAliasThread extends Thread {
    final LoadingActivity activity;
    final PushAgent agent;
    PushAliasThread(LoadingActivity activity,PushAgent agent){
        this.activity = activity;
        this.agent = agent;
    }
    @Override
    public void run() {
        try {
            String alias;
            LiveLog.logError(activity.logTag, "udid=" + StringUtils.valueOrDefault(DeviceUtils.getUdid(activity.activity), ""));
            // Removal runs even for a blank udid, and its result is only logged.
            boolean isRemove = agent.removeAlias(StringUtils.valueOrDefault(DeviceUtils.getUdid(activity.activity), ""), "ALIAS_PUSH");
            LiveLog.logError(activity.logTag, "remove=" + isRemove);
            alias = StringUtils.valueOrDefault(DeviceUtils.getUdid(activity.activity), "");
            LiveLog.logError(activity.logTag, "alias=" + alias);
            // Adding is skipped when the udid is null or blank.
            if (alias != null && alias.trim().length() > 0) {
                boolean isAdd = agent.addAlias(alias, "ALIAS_PUSH");
                LiveLog.logError(activity.logTag, "addAlias=" + isAdd);
            }
        } catch (Exception e) {
            // Exceptions from the agent are printed, and the thread ends.
            e.printStackTrace();
        }
    }
}
