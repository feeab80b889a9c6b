/*
 * Read-only pair of the label to show and the contact number behind it.
 */
package me.gold.day.android.entity;

/**
 * A customer service contact: the text shown and the number (phone or QQ).
 */
public class ServiceNumber {

    private String text;
    private String number;

    public String getText() {
        return text;
    }

    public String getNumber() {
        return number;
    }
}
