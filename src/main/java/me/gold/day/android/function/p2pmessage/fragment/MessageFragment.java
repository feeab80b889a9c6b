/*
 * Reads the session from its arguments and loads the stored messages into one list shared with the
 * adapter. It listens for incoming messages from onCreate until onDestroy. Sent and incoming
 * messages of this session go through showMessage, which appends and scrolls to the end. While the
 * fragment is resumed and visible, it tells the IM service this session is being chatted in and
 * clears its unread count. Pausing or leaving view clears the chatting account.
 */
package me.gold.day.android.function.p2pmessage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.function.p2pmessage.viewholder.MsgViewHolderBase;
import me.gold.day.android.function.p2pmessage.viewholder.MsgViewHolderPicture;
import me.gold.day.android.function.p2pmessage.viewholder.MsgViewHolderUnknown;
import me.gold.day.android.function.p2pmessage.viewholder.MsgViewHolderVideo;

/**
 * One conversation (argument "account", "type"): its messages, those arriving while it is open,
 * and a text input that sends. While resumed it is the chatting conversation, so its messages are
 * not counted unread.
 */
public class MessageFragment extends Fragment {
    private String sessionId;
    private SessionTypeEnum sessionType;
    /**
     * Shared with the adapter by reference; every change goes through showMessage, which then
     * refreshes the list.
     */
    private final List<IMMessage> items = new ArrayList<IMMessage>();
    private MessageAdapter adapter;
    private ListView messageListView;
    private EditText messageEditText;

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessagesIncoming(messages);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        // A missing type falls back to P2P, the kind P2PMessageActivity passes.
        if (sessionType == null) {
            sessionType = SessionTypeEnum.P2P;
        }
        // Loaded before any view exists; the adapter built in onCreateView then shows this
        // history.
        items.addAll(NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType));
        // Registered here and removed in onDestroy, so messages arriving while the view is gone
        // still enter items.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResourceIds.LayoutRes.nim_message_fragment, container, false);
        messageListView = (ListView) view.findViewById(AppResourceIds.IdRes.messageListView);
        messageEditText = (EditText) view.findViewById(AppResourceIds.IdRes.editTextMessage);
        adapter = new MessageAdapter(getActivity(), items);
        messageListView.setAdapter(adapter);
        // Scrolls to the newest message, the last one in the order the service returned.
        messageListView.setSelection(items.size() - 1);
        view.findViewById(AppResourceIds.IdRes.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a pager a hidden page also resumes, so only the visible one becomes the chatting
        // session.
        if (getUserVisibleHint()) {
            startChatting();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            // Clearing the chatting account lets the service count this session's messages as
            // unread again.
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
    }

    /** In a pager, only the page on screen is the chatting conversation. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            startChatting();
        } else if (isResumed()) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        }
    }

    private void startChatting() {
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
        // Setting the chatting account stops new counting; clearing drops what was already unread.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    /** True when back was used here; the conversation has no panel of its own to close. */
    public boolean onBackPressed() {
        return false;
    }

    void sendTextMessage() {
        String text = messageEditText.getText().toString().trim();
        // Blank or whitespace-only input is ignored, and the field keeps its text.
        if (text.length() == 0) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        // false marks a first send, not a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
            }

            @Override
            public void onFailed(int code) {
                sendFailed();
            }

            @Override
            public void onException(Throwable exception) {
                sendFailed();
            }
        });
        // The message shows at once, before the server answers; a later failure only shows a toast
        // and leaves the message in the list.
        messageEditText.setText("");
        showMessage(message);
    }

    void sendFailed() {
        // The callback may come after the fragment is detached, when there is no activity for the
        // toast.
        if (isAdded()) {
            Toast.makeText(getActivity(), AppResourceIds.ResString.nim_send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    void onMessagesIncoming(List<IMMessage> messages) {
        for (IMMessage message : messages) {
            // The observer gets messages of every session; only those with this id and type are
            // shown.
            if (sessionId != null && sessionId.equals(message.getSessionId()) && message.getSessionType() == sessionType) {
                showMessage(message);
            }
        }
    }

    private void showMessage(IMMessage message) {
        items.add(message);
        // Before onCreateView there is no adapter, so the message is kept in items and shown when
        // the list is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            messageListView.setSelection(items.size() - 1);
        }
    }

    /** The cells, one holder class per kind of message. */
    static class MessageAdapter extends BaseAdapter {
        final Context context;
        final List<IMMessage> items;

        MessageAdapter(Context context, List<IMMessage> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Four kinds, matching the 0 to 3 returned by getItemViewType, so recycled views are
            // only handed to a holder of the same kind.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            MsgTypeEnum type = items.get(position).getMsgType();
            // Text is 0, image 1, video 2, and any other message type 3, which uses the unknown
            // holder.
            return type == MsgTypeEnum.text ? 0 : type == MsgTypeEnum.image ? 1 : type == MsgTypeEnum.video ? 2 : 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MsgViewHolderBase holder;
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:
                        holder = new TextHolder();
                        break;
                    case 1:
                        holder = new MsgViewHolderPicture();
                        break;
                    case 2:
                        holder = new MsgViewHolderVideo();
                        break;
                    default:
                        holder = new MsgViewHolderUnknown();
                        break;
                }
                // A new holder builds its cell. The reuse branch below reads the holder back from
                // the view's tag, which holder.getView must set.
                convertView = holder.getView(context, parent);
            } else {
                holder = (MsgViewHolderBase) convertView.getTag();
            }
            // Each call binds the current message, so a reused cell shows the new one.
            holder.refresh(getItem(position));
            return convertView;
        }
    }

    /** A text message. */
    static class TextHolder extends MsgViewHolderBase {
        private TextView textView;

        @Override
        protected int getContentResId() {
            return AppResourceIds.LayoutRes.nim_message_item_text;
        }

        @Override
        protected void inflateContentView() {
            textView = (TextView) findViewById(AppResourceIds.IdRes.message_item_text);
        }

        @Override
        protected void bindContentView() {
            // Shows the raw content; emoji keys stay as text in this holder.
            textView.setText(message.getContent());
        }
    }
}
