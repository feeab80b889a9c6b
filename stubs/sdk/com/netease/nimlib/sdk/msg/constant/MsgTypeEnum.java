// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.constant.MsgTypeEnum): what a
// message holds; named as the IM server's "type" field names it (undef: any other type).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text,
    image,
    video,
    undef
}
