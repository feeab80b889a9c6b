/*
 * Collects one room's id, captions, intro, notice, picture, ordering, visit counters, dates,
 * status flags, a link, a drawable id and its analysts. Only roomid, caption, notice, drawablId
 * and the analyst list can be read back; the rest have setters alone. The analyst list has no
 * setter and is handed out by reference, so callers fill it through getAnalystsList.
 */
package me.gold.day.android.ui.liveroom.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A text live room, filled from the room JSON by hand.
 */
public class LiveRoom {

    private long roomid;
    private long historyid;
    private String caption;
    private String intro;
    private String notice;
    private String topic;
    private String rpic;
    private long rpicid;
    private int rtop;
    private int sort;
    private long visitday;
    private long visitsum;
    private long visitnewsum;
    private long createtime;
    private long createdate;
    private int roomstatus;
    private int todaystatus;
    private String yyurl;
    /**
     * No setter exists, so this class's own code leaves it at the default 0.
     */
    private int drawablId;
    /**
     * Created with the room, so getAnalystsList never returns null.
     */
    private List<Analysts> analystsList = new ArrayList<Analysts>();

    public long getRoomid() {
        return roomid;
    }

    public void setRoomid(long roomid) {
        this.roomid = roomid;
    }

    public void setHistoryid(long historyid) {
        this.historyid = historyid;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setRpic(String rpic) {
        this.rpic = rpic;
    }

    public void setRpicid(long rpicid) {
        this.rpicid = rpicid;
    }

    public void setRtop(int rtop) {
        this.rtop = rtop;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setVisitday(long visitday) {
        this.visitday = visitday;
    }

    public void setVisitsum(long visitsum) {
        this.visitsum = visitsum;
    }

    public void setVisitnewsum(long visitnewsum) {
        this.visitnewsum = visitnewsum;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public void setRoomstatus(int roomstatus) {
        this.roomstatus = roomstatus;
    }

    public void setTodaystatus(int todaystatus) {
        this.todaystatus = todaystatus;
    }

    public void setYyurl(String yyurl) {
        this.yyurl = yyurl;
    }

    public int getDrawablId() {
        return drawablId;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes change this room.
     */
    public List<Analysts> getAnalystsList() {
        return analystsList;
    }
}
