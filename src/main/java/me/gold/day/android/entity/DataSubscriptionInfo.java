/*
 * Getter-only record; subscribed starts as false and the strings as null until filled.
 */
package me.gold.day.android.entity;

/**
 * One data subscription the user can take (subKey), with whether the user has taken it.
 */
public class DataSubscriptionInfo {
    private String subKey;
    private String title;
    private String description;
    /**
     * Holds the state at the time the record was filled; nothing here updates it.
     */
    private boolean subscribed;

    public String getSubKey() {
        return subKey;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
