// Part of the stand-in for the Netease NIM SDK: the in-process client behind NIMClient's services
// (the IM server's endpoints are listed in NIMClient).
package com.netease.nimlib.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class NimEngine implements AuthService, MsgService, MsgServiceObserve, UserService {

    static final String SERVER = "http://nim.netease.example/nim/";
    static final long POLL_INTERVAL = 2000;
    static final int NOT_LOGGED_IN = 403;
    static final int LOGIN_REFUSED = 302;
    static final int NOTIFY_ID = 0x4e494d;
    static final String CHANNEL = "nim";

    private static final NimEngine INSTANCE = new NimEngine();

    static NimEngine get() {
        return INSTANCE;
    }

    volatile Context context;
    volatile boolean notificationOn = true;
    volatile StatusBarNotificationConfig notificationConfig;

    // The logged-in account's session; guarded by this.
    private String account;
    private Poller poller;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private final Map<String, List<IMMessage>> conversations = new HashMap<String, List<IMMessage>>();
    private final Map<String, Integer> unread = new HashMap<String, Integer>();

    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<Observer<List<IMMessage>>>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<Observer<CustomNotification>>();

    /** The SDK lives as long as its process: another application (a test's) starts it afresh. */
    synchronized void start(Context app) {
        if (context != null && context != app) {
            logout();
            chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
            messageObservers.clear();
            notificationObservers.clear();
            notificationOn = true;
            notificationConfig = null;
        }
        context = app;
    }

    // ---- AuthService

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final Future<LoginInfo> future = new Future<LoginInfo>();
        new Thread("NIM login") {
            @Override
            public void run() {
                try {
                    Reply reply = http("login?accid=" + encode(info.getAccount()) + "&token=" + encode(info.getToken()), null);
                    if (reply.code != HttpURLConnection.HTTP_OK) {
                        future.fail(reply.code);
                    } else if (!new JSONObject(reply.body).optBoolean("valid")) {
                        future.fail(LOGIN_REFUSED);
                    } else {
                        startSession(info.getAccount());
                        future.succeed(info);
                    }
                } catch (Exception e) {
                    future.error(e);
                }
            }
        }.start();
        return future;
    }

    @Override
    public synchronized void logout() {
        if (poller != null) {
            poller.stopped = true;
            poller.interrupt();
            poller = null;
        }
        account = null;
        // Conversations and unread counts live only in memory and are dropped on logout, whereas
        // the NIM SDK keeps message history in a local database for each account.
        conversations.clear();
        unread.clear();
    }

    private synchronized void startSession(String newAccount) {
        if (!newAccount.equals(account)) {
            logout();
            account = newAccount;
        }
        if (poller == null) {
            poller = new Poller(newAccount);
            poller.start();
        }
    }

    /** Fetches the account's inbox every POLL_INTERVAL until it logs out. */
    final class Poller extends Thread {
        final String accid;
        volatile boolean stopped;

        Poller(String accid) {
            super("NIM inbox");
            setDaemon(true);
            this.accid = accid;
        }

        @Override
        public void run() {
            while (!stopped) {
                try {
                    Reply reply = http("inbox?accid=" + encode(accid), null);
                    if (reply.code == HttpURLConnection.HTTP_OK && !stopped) {
                        receive(accid, new JSONObject(reply.body));
                    }
                } catch (Exception e) {
                    // the server is away: try again at the next round
                }
                try {
                    Thread.sleep(POLL_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void receive(final String accid, JSONObject inbox) {
        final List<IMMessage> messages = new ArrayList<IMMessage>();
        JSONArray items = inbox.optJSONArray("messages");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String from = item.optString("from");
            String content = item.optString("content");
            MsgTypeEnum type;
            try {
                type = MsgTypeEnum.valueOf(item.optString("type"));
            } catch (IllegalArgumentException e) {
                type = MsgTypeEnum.undef;
            }
            FileAttachment attachment = null;
            if (type == MsgTypeEnum.image) {
                attachment = new ImageAttachment(content, thumbDir());
            } else if (type == MsgTypeEnum.video) {
                attachment = new VideoAttachment(content, thumbDir());
            }
            String uuid = item.optString("uuid", UUID.randomUUID().toString());
            messages.add(new NimMessage(uuid, from, SessionTypeEnum.P2P, from, type, content, attachment,
                    item.optLong("time", System.currentTimeMillis())));
        }
        final List<CustomNotification> notifications = new ArrayList<CustomNotification>();
        items = inbox.optJSONArray("notifications");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            notifications.add(new CustomNotification(item.optString("from"), SessionTypeEnum.P2P, item.optString("content")));
        }
        if (messages.isEmpty() && notifications.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(accid, messages, notifications);
            }
        });
    }

    private void dispatch(String accid, List<IMMessage> messages, List<CustomNotification> notifications) {
        List<IMMessage> unseen = new ArrayList<IMMessage>();
        synchronized (this) {
            if (!accid.equals(account)) {
                return;
            }
            for (IMMessage message : messages) {
                conversation(message.getSessionId()).add(message);
                if (!isChatting(message.getSessionId())) {
                    unread.put(message.getSessionId(), getUnreadCount(message.getSessionId(), SessionTypeEnum.P2P) + 1);
                    unseen.add(message);
                }
            }
        }
        if (!messages.isEmpty()) {
            for (Observer<List<IMMessage>> observer : messageObservers) {
                observer.onEvent(new ArrayList<IMMessage>(messages));
            }
        }
        for (CustomNotification notification : notifications) {
            for (Observer<CustomNotification> observer : notificationObservers) {
                observer.onEvent(notification);
            }
        }
        if (!unseen.isEmpty() && notificationOn && context != null) {
            notifyStatusBar(unseen);
        }
    }

    private boolean isChatting(String sessionId) {
        return MSG_CHATTING_ACCOUNT_ALL.equals(chattingAccount) || sessionId.equals(chattingAccount);
    }

    private List<IMMessage> conversation(String sessionId) {
        List<IMMessage> list = conversations.get(sessionId);
        if (list == null) {
            list = new ArrayList<IMMessage>();
            conversations.put(sessionId, list);
        }
        return list;
    }

    private File thumbDir() {
        Context app = context;
        return new File(app != null ? app.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "nim_thumb");
    }

    /** One status-bar notification for the latest unseen messages; its tap opens the entrance. */
    private void notifyStatusBar(List<IMMessage> messages) {
        Context app = context;
        StatusBarNotificationConfig config = notificationConfig;
        Intent intent;
        if (config != null && config.notificationEntrance != null) {
            intent = new Intent(app, config.notificationEntrance);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                return;
            }
        }
        intent.putExtra(NIMClient.EXTRA_NOTIFY_CONTENT, new ArrayList<IMMessage>(messages));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent contentIntent = PendingIntent.getActivity(app, NOTIFY_ID, intent, flags);

        IMMessage last = messages.get(messages.size() - 1);
        String text = last.getMsgType() == MsgTypeEnum.text ? last.getContent()
                : last.getMsgType() == MsgTypeEnum.image ? "[图片]" : last.getMsgType() == MsgTypeEnum.video ? "[视频]" : "[消息]";
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = config != null && config.notificationSmallIconId != 0 ? config.notificationSmallIconId : app.getApplicationInfo().icon;
        builder.setSmallIcon(icon)
                .setContentTitle(last.getFromAccount())
                .setContentText(text)
                .setTicker(text)
                .setWhen(last.getTime())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(NOTIFY_ID, builder.build());
    }

    // ---- MsgService

    @Override
    public synchronized void setChattingAccount(String chatting, SessionTypeEnum sessionType) {
        chattingAccount = chatting != null ? chatting : MSG_CHATTING_ACCOUNT_NONE;
    }

    @Override
    public synchronized void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        unread.remove(sessionId);
    }

    @Override
    public synchronized int getUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        Integer count = unread.get(sessionId);
        return count != null ? count : 0;
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Integer count : unread.values()) {
            total += count;
        }
        return total;
    }

    @Override
    public synchronized List<IMMessage> queryMessageList(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> list = conversations.get(sessionId);
        return list != null ? new ArrayList<IMMessage>(list) : new ArrayList<IMMessage>();
    }

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        final Future<Void> future = new Future<Void>();
        final String from;
        synchronized (this) {
            from = account;
            if (from == null) {
                future.fail(NOT_LOGGED_IN);
                return future;
            }
            ((NimMessage) message).fromAccount = from;
            List<IMMessage> list = conversation(message.getSessionId());
            if (!resend || !list.contains(message)) {
                list.add(message);
            }
        }
        new Thread("NIM send") {
            @Override
            public void run() {
                try {
                    Reply reply = http("send", form("accid", from, "to", message.getSessionId(),
                            "type", message.getMsgType().name(), "content", message.getContent()));
                    answer(future, reply, null);
                } catch (Exception e) {
                    future.error(e);
                }
            }
        }.start();
        return future;
    }

    // ---- MsgServiceObserve

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(messageObservers, observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        observe(notificationObservers, observer, register);
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    // ---- UserService

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
        final Future<List<NimUserInfo>> future = new Future<List<NimUserInfo>>();
        new Thread("NIM user") {
            @Override
            public void run() {
                try {
                    List<NimUserInfo> infos = new ArrayList<NimUserInfo>();
                    for (String accid : accounts) {
                        Reply reply = http("user?accid=" + encode(accid), null);
                        if (reply.code != HttpURLConnection.HTTP_OK) {
                            future.fail(reply.code);
                            return;
                        }
                        JSONObject json = new JSONObject(reply.body);
                        infos.add(new NimUserInfo(json.optString("accid", accid), json.optString("name"), json.optString("avatar")));
                    }
                    future.succeed(infos);
                } catch (Exception e) {
                    future.error(e);
                }
            }
        }.start();
        return future;
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        final Future<Void> future = new Future<Void>();
        final List<String> pairs = new ArrayList<String>();
        synchronized (this) {
            if (account == null) {
                future.fail(NOT_LOGGED_IN);
                return future;
            }
            pairs.add("accid");
            pairs.add(account);
        }
        for (Map.Entry<UserInfoFieldEnum, Object> field : fields.entrySet()) {
            pairs.add(field.getKey().getFieldName());
            pairs.add(String.valueOf(field.getValue()));
        }
        new Thread("NIM user update") {
            @Override
            public void run() {
                try {
                    answer(future, http("user/update", form(pairs.toArray(new String[0]))), null);
                } catch (Exception e) {
                    future.error(e);
                }
            }
        }.start();
        return future;
    }

    // ---- HTTP

    static final class Reply {
        int code;
        String body;
    }

    /** {"ok":true} succeeds with the result; {"ok":false,"code":n} or an HTTP error fails. */
    private static <T> void answer(Future<T> future, Reply reply, T result) throws Exception {
        if (reply.code != HttpURLConnection.HTTP_OK) {
            future.fail(reply.code);
            return;
        }
        JSONObject json = new JSONObject(reply.body);
        if (json.optBoolean("ok")) {
            future.succeed(result);
        } else {
            future.fail(json.optInt("code", HttpURLConnection.HTTP_INTERNAL_ERROR));
        }
    }

    /** GET SERVER + path, or POST the form there when it is not null. */
    static Reply http(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVER + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            Reply reply = new Reply();
            reply.code = connection.getResponseCode();
            InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            reply.body = body.toString("UTF-8");
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    static String form(String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(pairs[i])).append('=').append(encode(pairs[i + 1]));
        }
        return form.toString();
    }

    static String encode(String value) throws IOException {
        return URLEncoder.encode(value != null ? value : "", "UTF-8");
    }

    // ---- futures

    /** A request's answer, handed to its callback on the main thread. */
    static final class Future<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private T result;
        private int failure;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                post();
            }
        }

        synchronized void succeed(T result) {
            this.result = result;
            finish();
        }

        synchronized void fail(int code) {
            failure = code;
            finish();
        }

        synchronized void error(Throwable error) {
            this.error = error;
            finish();
        }

        private void finish() {
            done = true;
            if (callback != null) {
                post();
            }
        }

        private void post() {
            final RequestCallback<T> target = callback;
            final T value = result;
            final int code = failure;
            final Throwable exception = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (exception != null) {
                        target.onException(exception);
                    } else if (code != 0) {
                        target.onFailed(code);
                    } else {
                        target.onSuccess(value);
                    }
                }
            });
        }
    }
}
