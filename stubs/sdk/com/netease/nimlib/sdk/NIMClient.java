// Stand-in for the Netease NIM SDK (com.netease.nimlib.sdk.NIMClient): a small in-process IM
// client working against the IM server (here the stand-in server, host nim.netease.example):
//   GET  /nim/login?accid=&token=            -> {"valid":true|false}
//   GET  /nim/inbox?accid=                   -> {"messages":[{"uuid":"..","from":"..","type":"text|image|video",
//                                                 "content":"text or file URL","time":ms}],
//                                               "notifications":[{"from":"..","content":".."}]}
//                                               (each item is handed out once)
//   POST /nim/send  accid,to,type,content     -> {"ok":true} or {"ok":false,"code":n}
//   GET  /nim/user?accid=                    -> {"accid":"..","name":"..","avatar":".."}, HTTP 404 unknown
//   POST /nim/user/update accid,avatar       -> {"ok":true}
// While logged in it polls the inbox every 2 s; messages and notifications go to the observers
// on the main thread, messages are kept per conversation with unread counts, and (after init,
// with notifications on) a message outside the chatting conversation is shown in the status bar,
// its tap starting the entrance activity with EXTRA_NOTIFY_CONTENT (ArrayList<IMMessage>).
package com.netease.nimlib.sdk;

import android.content.Context;

public class NIMClient {

    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    /** Gives the client the app's context, which status-bar notifications need. */
    public static void init(Context context) {
        NimEngine.get().start(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** AuthService, MsgService, MsgServiceObserve or UserService. */
    public static <T> T getService(Class<T> service) {
        return service.cast(NimEngine.get());
    }

    public static void toggleNotification(boolean on) {
        NimEngine.get().notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        NimEngine.get().notificationConfig = config;
    }
}
