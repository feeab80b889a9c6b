/*
 * Getters only, so the values come from outside this class's code; unset, modular is 0, which
 * matches none of the listed modules, and link and title are null.
 */
package cn.calrenor.day.entity;

/**
 * A link of the home page: a module (1 guess, 2 open account, 3 live rooms, 4 video) or a web page.
 */
public class TextLinkInfo {

    private int modular;
    private String link;
    private String title;

    public int getModular() {
        return modular;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
