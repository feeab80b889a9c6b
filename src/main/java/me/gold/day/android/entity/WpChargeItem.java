/*
 * Read-only answer to starting a recharge: the user and record ids, the bank page to open and the
 * URL the bank sends the user back to.
 */
package me.gold.day.android.entity;

/**
 * A started recharge: the bank page to open and the URL it returns to.
 */
public class WpChargeItem {

    private String userId;
    private String recordId;
    private String bankUrl;
    private String returnUrl;

    public String getUserId() {
        return userId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
