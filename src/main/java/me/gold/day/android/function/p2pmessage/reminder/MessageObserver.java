package me.gold.day.android.function.p2pmessage.reminder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import me.gold.day.android.function.p2pmessage.util.UserPreferences;

/**
 * Shows a flag view (with the count, when it is a text view) while the adviser chats (adviser
 * and analyst accounts) or, for the service button, the customer-service chat have unread
 * messages; it follows incoming messages while registered.
 */
public class MessageObserver {
    private final View flagView;
    private final boolean customService;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            updateUnreadMessage();
        }
    };

    public MessageObserver(View flagView) {
        this(flagView, false);
    }

    public MessageObserver(View flagView, boolean customService) {
        this.flagView = flagView;
        this.customService = customService;
    }

    public void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, register);
    }

    public void updateUnreadMessage() {
        if (flagView == null) {
            return;
        }
        int count;
        if (customService) {
            count = unreadCount(UserPreferences.getCscAccId());
        } else {
            count = unreadCount(UserPreferences.getSaleAccId()) + unreadCount(UserPreferences.getSecondSaleAccId());
        }
        if (flagView instanceof TextView) {
            ((TextView) flagView).setText(String.valueOf(count));
        }
        flagView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private static int unreadCount(String account) {
        if (TextUtils.isEmpty(account)) {
            return 0;
        }
        return NIMClient.getService(MsgService.class).getUnreadCount(account, SessionTypeEnum.P2P);
    }
}
