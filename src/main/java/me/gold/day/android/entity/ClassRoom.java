/*
 * Getter-only pair with no constructor arguments; both fields stay null until they are filled from
 * outside.
 */
package me.gold.day.android.entity;

/**
 * One class room type of the class room screen: its name and the page that lists its classes.
 */
public class ClassRoom {

    private String typeName;

    private String url;

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }
}
