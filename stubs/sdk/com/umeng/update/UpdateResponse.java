// Stand-in for Umeng's update SDK (com.umeng.update.UpdateResponse): the newest version as the
// update server answers it (see UmengUpdateAgent for the JSON).
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {

    /** True when versionCode is newer than the app's. */
    public final boolean hasUpdate;
    public final String version;
    public final int versionCode;
    public final String updateLog;
    /** Where the new APK is downloaded from. */
    public final String path;

    UpdateResponse(JSONObject json, int appVersionCode) {
        version = json.optString("version", "");
        versionCode = json.optInt("versionCode", 0);
        updateLog = json.optString("updateLog", "");
        path = json.optString("path", "");
        hasUpdate = versionCode > appVersionCode;
    }
}
