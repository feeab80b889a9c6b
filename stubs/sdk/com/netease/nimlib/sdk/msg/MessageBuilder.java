// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.MessageBuilder): makes messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {

    /** A text message to sessionId, to send with MsgService (which sets its sender). */
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimMessage(UUID.randomUUID().toString(), sessionId, sessionType, null, MsgTypeEnum.text, text, null,
                System.currentTimeMillis());
    }
}
