/*
 * A news item with six fields, each with a getter and none with a setter, so this class's methods
 * never fill them.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * A news item of the main news list; type picks how it opens.
 */
public class MainNewsInfo {

    /**
     * The id is a string, which MainNewsItemClickListener passes on as text.
     */
    private String id;
    private int type;
    private String typeName;
    private String title;
    private String author;
    private String url;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }
}
