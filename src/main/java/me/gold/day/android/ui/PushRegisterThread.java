/*
 * Background thread that binds this device's udid as a push alias of type ALIAS_PUSH through the
 * PushAgent it is given.
 */
package me.gold.day.android.ui;

import com.umeng.message.PushAgent;

import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * The guide's copy of PushAliasThread: binds the device udid as the "ALIAS_PUSH" push alias.
 */
class PushRegisterThread extends Thread {
    final NaviActivity activity;
    final PushAgent agent;

    PushRegisterThread(NaviActivity activity, PushAgent agent) {
        this.activity = activity;
        this.agent = agent;
    }

    @Override
    public void run() {
        try {
            // A null udid becomes an empty string, and a blank one skips the alias step entirely.
            String alias = StringUtils.valueOrDefault(DeviceUtils.getUdid(activity), "");
            if (alias.trim().length() > 0) {
                // The alias is removed and then added again, so the binding is made afresh each
                // run.
                agent.removeAlias(alias, "ALIAS_PUSH");
                agent.addAlias(alias, "ALIAS_PUSH");
            }
        } catch (Exception e) {
            // Any failure, from the udid lookup or the push agent, is only printed.
            e.printStackTrace();
        }
    }
}
