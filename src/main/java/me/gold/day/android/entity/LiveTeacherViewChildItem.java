/*
 * Read-only reply record that can be serialized. After it is built, only the sender's and the
 * addressee's nicknames can still be changed.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * A reply under a teacher's view in the text live room; createtime is in seconds.
 */
public class LiveTeacherViewChildItem implements Serializable {

    /**
     * Fixed, so a serialized copy still reads back after the class is rebuilt with the same
     * fields.
     */
    private static final long serialVersionUID = 1L;

    private String fromId;
    private String fromNickName;
    private String toNickName;
    private String content;
    private long createtime;

    public String getFromId() {
        return fromId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }
}
