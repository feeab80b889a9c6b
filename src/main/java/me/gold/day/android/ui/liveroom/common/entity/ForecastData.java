/*
 * Holds one pending figure's id, country, date and time, content, and its predicted, published and
 * previous values. Every field is set through a setter, and none has a getter here.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * An economic figure to be published, filled from the JSON by hand.
 */
public class ForecastData {

    private long id;
    private String country;
    /**
     * Date and time are separate strings that are never combined or parsed here.
     */
    private String ztDate;
    private String ztTime;
    private String content;
    /**
     * predict, published and oldvalue are strings, so an empty or non-numeric value is stored as
     * is.
     */
    private String predict;
    private String published;
    private String oldvalue;

    public void setId(long id) {
        this.id = id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setZtDate(String ztDate) {
        this.ztDate = ztDate;
    }

    public void setZtTime(String ztTime) {
        this.ztTime = ztTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPredict(String predict) {
        this.predict = predict;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setOldvalue(String oldvalue) {
        this.oldvalue = oldvalue;
    }
}
