/*
 * Holds an id, content, country and publish time through setters only; nothing in this class reads
 * them back.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * A published economic figure, filled from the JSON by hand.
 */
public class ForecastAnnounced {

    private long id;
    private String content;
    private String country;
    /**
     * pubtime is kept as text and is not parsed into a time.
     */
    private String pubtime;

    public void setId(long id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }
}
