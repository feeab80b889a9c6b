/*
 * All fields are private and have getters only, so the record is read-only once filled.
 */
package me.gold.day.android.entity;

/**
 * One event of the finance calendar; influence "---" means none, financeColor picks one of four colours.
 */
public class CalendarBean {

    /**
     * Kept as text, not parsed into a time.
     */
    private String financeTime;
    private String financeContent;
    private String influence;
    /**
     * An int code, unlike the other fields; it stays 0 when unset.
     */
    private int financeColor;
    private String fontValue;
    private String forecastValue;
    private String publishValue;
    private String nationalFlag;
    private String importance;

    public String getFinanceTime() {
        return financeTime;
    }

    public String getFinanceContent() {
        return financeContent;
    }

    public String getInfluence() {
        return influence;
    }

    public int getFinanceColor() {
        return financeColor;
    }

    public String getFontValue() {
        return fontValue;
    }

    public String getForecastValue() {
        return forecastValue;
    }

    public String getPublishValue() {
        return publishValue;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public String getImportance() {
        return importance;
    }
}
