// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.msg.MsgService): the logged-in
// account's conversations, kept in memory (NIMClient.getService(MsgService.class)).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public interface MsgService {

    /** setChattingAccount: every conversation is on screen. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: no conversation is on screen. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * The conversation on screen: its messages are not counted unread and not notified
     * (MSG_CHATTING_ACCOUNT_ALL: all conversations, MSG_CHATTING_ACCOUNT_NONE: none).
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /** The conversation's messages kept so far (sent and received), oldest first. */
    List<IMMessage> queryMessageList(String account, SessionTypeEnum sessionType);

    /** Keeps the message in its conversation and sends it; resend: it is kept already. */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);
}
