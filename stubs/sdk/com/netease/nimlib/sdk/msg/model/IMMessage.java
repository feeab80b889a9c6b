// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.model.IMMessage): one message of a
// conversation (made by MessageBuilder or received).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {

    String getUuid();

    /** The other account of the conversation. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    /** The text; for a picture or video, its URL. */
    String getContent();

    /** The file of a picture or video message, else null. */
    FileAttachment getAttachment();

    long getTime();
}
