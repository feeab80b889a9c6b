/*
 * Read-only: fields get values only from outside this class's code; the mobile is returned as
 * received, with no masking done here, and point starts at 0.
 */
package cn.calrenor.day.entity.trude;

/**
 * The user's personal center: nickname, avatar, masked mobile and beans.
 */
public class PersonCenterEntity {
    private String nickName;
    private String avatarPic;
    private String mobileNum;
    private int point;

    public String getNickName() {
        return nickName;
    }

    public String getAvatarPic() {
        return avatarPic;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public int getPoint() {
        return point;
    }
}
