/*
 * Carries one live room's ids, join data, status and display fields, with its list of advisers.
 * Both the room and the nested AuthorsBean implement Serializable, so a whole room with its
 * authors can go into an Intent extra and be rebuilt on the other side.
 */
package cn.calrenor.day.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A video live room (Gensee), parsed by Gson from the room list and handed between screens in Intents.
 */
public class GVideoRoom implements Serializable {

    /**
     * Fixed at 1, so a stream written by a build with different fields is still read, and fields
     * missing on one side take their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Kept apart from the String id; both are stored as given, and neither is derived from the
     * other.
     */
    private long roomId;
    private String number;
    private String subject;
    private String attendeeJoinUrl;
    private String attendeeToken;
    /**
     * status and level are primitive ints, 0 when the reply leaves them out.
     */
    private int status;
    private int level;
    private String liveWebapiHost;
    private String liveActivityPic;
    private String liveTime;
    private String liveLogoV2;
    private String sumProfit;
    private List<AuthorsBean> authors;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAttendeeJoinUrl() {
        return attendeeJoinUrl;
    }

    public void setAttendeeJoinUrl(String attendeeJoinUrl) {
        this.attendeeJoinUrl = attendeeJoinUrl;
    }

    public String getAttendeeToken() {
        return attendeeToken;
    }

    public void setAttendeeToken(String attendeeToken) {
        this.attendeeToken = attendeeToken;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public String getLiveWebapiHost() {
        return liveWebapiHost;
    }

    public String getLiveActivityPic() {
        return liveActivityPic;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getLiveLogoV2() {
        return liveLogoV2;
    }

    public String getSumProfit() {
        return sumProfit;
    }

    public List<AuthorsBean> getAuthors() {
        return authors;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** An adviser of the room. */
    public static class AuthorsBean implements Serializable {

        /**
         * AuthorsBean must stay Serializable: a room holding authors is serialized with them, and
         * an element that cannot be serialized would throw NotSerializableException.
         */
        private static final long serialVersionUID = 1L;

        private long vipTzlId;

        public long getVipTzlId() {
            return vipTzlId;
        }
    }
}
