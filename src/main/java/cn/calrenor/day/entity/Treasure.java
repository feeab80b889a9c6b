/*
 * Read-only offer with getters only, so its values come from outside this class's code, such as
 * JSON binding; unset, result is false, keepTime 0 and the strings null.
 */
package cn.calrenor.day.entity;

/**
 * A treasure box offer: whether one is on (result), for how many seconds, and what it gives.
 */
public class Treasure {

    private boolean result;
    private long keepTime;
    private String treasureTypeCode;
    private String desc;
    private String value;

    public boolean isResult() {
        return result;
    }

    public long getKeepTime() {
        return keepTime;
    }

    public String getTreasureTypeCode() {
        return treasureTypeCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getValue() {
        return value;
    }
}
