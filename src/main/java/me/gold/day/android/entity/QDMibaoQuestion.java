/*
 * Read-only holder of one security question's text.
 */
package me.gold.day.android.entity;

/**
 * A security question of the open-account form.
 */
public class QDMibaoQuestion {

    private String name_question;

    public String getName_question() {
        return name_question;
    }
}
