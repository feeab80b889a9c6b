/*
 * Value pair set only in the constructor and never changed after, so items can be shared between
 * rows.
 */
package me.gold.day.android.entity;

/**
 * One day of the calendar strip: day of month and week day name.
 */
public class CalendarDayItem {

    private int day;
    private String week;

    public CalendarDayItem(int day, String week) {
        this.day = day;
        this.week = week;
    }

    public int getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }
}
