/*
 * Holds one call's id, titles, intro, creation time and date, open and top flags, and its
 * SerContent. Each field is set through a setter, and the class has no getters.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * A call of a text live room, filled from the JSON by hand.
 */
public class LiveCallList {

    private long infobasicid;
    private String title;
    private String seotitle;
    private String intro;
    private long createtime;
    private long createdate;
    /**
     * isopen and istop are ints, not booleans, so any numeric value is kept.
     */
    private int isopen;
    private int istop;
    /**
     * A single reference to a nested object, null until setSerContent is called.
     */
    private SerContent serContent;

    public void setInfobasicid(long infobasicid) {
        this.infobasicid = infobasicid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeotitle(String seotitle) {
        this.seotitle = seotitle;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setCreatedate(long createdate) {
        this.createdate = createdate;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public void setSerContent(SerContent serContent) {
        this.serContent = serContent;
    }
}
