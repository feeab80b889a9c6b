/*
 * Read-only holder of the stored picture's URL.
 */
package me.gold.day.android.entity;

/**
 * The answer to an ID card upload: where the picture was stored.
 */
public class QDStringMessage {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }
}
