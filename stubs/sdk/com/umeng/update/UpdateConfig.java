// Stand-in for Umeng's update SDK (com.umeng.update.UpdateConfig): the update agent's settings.
package com.umeng.update;

public class UpdateConfig {

    private static boolean updateAutoPopup = true;

    /** True (the default): update() shows the update dialog itself when a newer version exists. */
    public static boolean isUpdateAutoPopup() {
        return updateAutoPopup;
    }

    static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }
}
