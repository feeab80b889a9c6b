/*
 * Immutable pair of a shown name and a request code, both fixed by the constructor, with no
 * setters.
 */
package cn.calrenor.day.entity;

/**
 * A K-line period or indicator tab: the name shown and the code asked for.
 */
public class KlineCycle {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public KlineCycle(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
