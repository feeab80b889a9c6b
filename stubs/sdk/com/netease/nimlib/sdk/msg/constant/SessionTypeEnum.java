// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.constant.SessionTypeEnum): the kind
// of conversation (here only one-to-one).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P
}
