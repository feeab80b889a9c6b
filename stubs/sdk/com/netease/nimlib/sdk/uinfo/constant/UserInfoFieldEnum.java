// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum): a
// field of an IM account's profile, with its name on the IM server.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    AVATAR("avatar");

    private final String fieldName;

    UserInfoFieldEnum(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
