/*
 * Holds one analyst's id, name, intro, type, level and photo. Only the name and photo can be read
 * back; the other fields have setters but no getters.
 */
package me.gold.day.android.ui.liveroom.common.entity;

/**
 * An analyst of a text live room, filled from the room JSON by hand.
 */
public class Analysts {

    private long uanaid;
    private String uananame;
    private String uanaintro;
    private int uanatype;
    private int uanalevel;
    /**
     * The photo value as set, returned unchanged by getUserPhoto.
     */
    private String userPhoto;

    public void setUanaid(long uanaid) {
        this.uanaid = uanaid;
    }

    public String getUananame() {
        return uananame;
    }

    public void setUananame(String uananame) {
        this.uananame = uananame;
    }

    public void setUanaintro(String uanaintro) {
        this.uanaintro = uanaintro;
    }

    public void setUanatype(int uanatype) {
        this.uanatype = uanatype;
    }

    public void setUanalevel(int uanalevel) {
        this.uanalevel = uanalevel;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
