// Part of the stand-in for the Netease NIM SDK: the one kind of IMMessage it makes (apps use
// IMMessage and MessageBuilder).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimMessage implements IMMessage {

    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    // set by the engine when an outgoing message is sent
    String fromAccount;
    private final MsgTypeEnum type;
    private final String content;
    private final FileAttachment attachment;
    private final long time;

    public NimMessage(String uuid, String sessionId, SessionTypeEnum sessionType, String fromAccount, MsgTypeEnum type,
                      String content, FileAttachment attachment, long time) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.type = type;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return type;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public FileAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTime() {
        return time;
    }
}
