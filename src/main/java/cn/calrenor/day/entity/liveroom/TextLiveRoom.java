/*
 * Two room ids as longs with getters only; both are 0 until filled from outside, and nothing here
 * ties one id to the other.
 */
package cn.calrenor.day.entity.liveroom;

/**
 * A text live room and the adviser room that belongs to it.
 */
public class TextLiveRoom {

    private long roomId;
    private long viptzlRoomId;

    public long getRoomId() {
        return roomId;
    }

    public long getViptzlRoomId() {
        return viptzlRoomId;
    }
}
