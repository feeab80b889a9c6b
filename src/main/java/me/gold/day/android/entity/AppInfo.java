/*
 * Read-only holder of the offered build's version, change notes and download address; there are no
 * setters, so the fields are filled from outside the class.
 */
package me.gold.day.android.entity;

/**
 * The newest app version the server offers.
 */
public class AppInfo {

    private String version;
    private String updateInfo;
    private String apkUrl;

    public String getVersion() {
        return version;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
