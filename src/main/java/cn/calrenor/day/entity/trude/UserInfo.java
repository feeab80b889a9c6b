/*
 * A plain mutable record of the user's account fields with a getter and setter each, except
 * groupId, which can only be set. Nothing here validates the values, so empty or null ids pass
 * straight through to whoever stores or reads them.
 */
package cn.calrenor.day.entity.trude;

/**
 * The signed-in user: filled from the login and register answers (UserService), kept on the
 * device by UserDao.
 */
public class UserInfo {
    private String userId;
    /**
     * tzlUserId is a second user id kept apart from userId; nothing here relates the two.
     */
    private String tzlUserId;
    private String userName;
    private String nickName;
    private String mobile;
    /**
     * mobileEncode sits beside mobile, and this class never derives one from the other, so each
     * must be set on its own.
     */
    private String mobileEncode;
    private String email;
    private String headUrl;
    private String password;
    /**
     * groupId defaults to 0 and has no getter, so it is written here but not readable through this
     * class.
     */
    private int groupId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTzlUserId() {
        return tzlUserId;
    }

    public void setTzlUserId(String tzlUserId) {
        this.tzlUserId = tzlUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileEncode() {
        return mobileEncode;
    }

    public void setMobileEncode(String mobileEncode) {
        this.mobileEncode = mobileEncode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
