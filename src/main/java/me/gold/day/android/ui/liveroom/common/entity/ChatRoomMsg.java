/*
 * Stores one chat message: its ids, sender, group, avatar, content, and both a numeric send time
 * and a preformatted one. roomid, createtime and sendtimeformat have setters but no getters. Of
 * the two send times, only the raw sendtime can be read back.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * A chat message of a video room, filled from the chat JSON by hand; times in milliseconds.
 */
public class ChatRoomMsg {

    private long interid;
    private long uid;
    private long roomid;
    private long sendtime;
    private long createtime;
    /**
     * groupid is an int, while the other ids are longs.
     */
    private int groupid;
    private String groupname;
    private String avatar;
    private String sendtimeformat;
    private String unickname;
    private String content;

    public long getInterid() {
        return interid;
    }

    public void setInterid(long interid) {
        this.interid = interid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setRoomid(long roomid) {
        this.roomid = roomid;
    }

    /**
     * Callers get only the raw millisecond value and must format it themselves, because the stored
     * sendtimeformat cannot be read.
     */
    public long getSendtime() {
        return sendtime;
    }

    public void setSendtime(long sendtime) {
        this.sendtime = sendtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSendtimeformat(String sendtimeformat) {
        this.sendtimeformat = sendtimeformat;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
