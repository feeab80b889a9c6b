/*
 * Holder for one talk or answer in a text live room: the message itself (id, text, times, speaker)
 * plus, for an answer, the id, text and asker's nickname of the question it answers. All of it is
 * set one field at a time through setters.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * A talk or answer of a text live room, with the question it answers, filled from the JSON by hand.
 */
public class SpeckContent {

    private String type;
    /**
     * The ids and both times are primitive longs, so a field the parser never sets reads as 0, not
     * null.
     */
    private long qaid;
    private String content;
    private long createtime;
    private long createdate;
    private Analysts analysts;
    private long quesqaid;
    private String quescontent;
    private String quesnickname;

    public void setType(String type) {
        this.type = type;
    }

    public void setQaid(long qaid) {
        this.qaid = qaid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public void setAnalysts(Analysts analysts) {
        this.analysts = analysts;
    }

    public void setQuesqaid(long quesqaid) {
        this.quesqaid = quesqaid;
    }

    public void setQuescontent(String quescontent) {
        this.quescontent = quescontent;
    }

    public void setQuesnickname(String quesnickname) {
        this.quesnickname = quesnickname;
    }
}
