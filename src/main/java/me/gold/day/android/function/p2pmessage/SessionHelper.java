/*
 * Static entry points that build the Intent for a chat screen and start it. Both put the peer
 * account under "account". The adviser variant also adds "account2" and, when the home tab has
 * loaded video rooms, the first room under "object". The shared start step adds
 * FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android needs a new task to
 * start an activity from any other context. The success flag is static, so it lives for the whole
 * process until reset.
 */
package me.gold.day.android.function.p2pmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import me.gold.day.android.function.p2pmessage.activity.VideoP2PMessageActivity;
import me.gold.day.android.ui.fragment.HomeFragment;

/**
 * Opens the chat screens: one conversation (customer service) in the given activity, or the
 * adviser screen with the adviser's and the analyst's conversations.
 */
public class SessionHelper {
    /** Set when the user has just opened an account (DJS) and goes on to the adviser chat. */
    private static boolean dlsAccountSuccess;

    public static void setDLSAccountSuccess(boolean success) {
        dlsAccountSuccess = success;
    }

    /** The conversation with account in activityClass (extra "account"). */
    public static void startP2PSession(Context context, String account, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("account", account);
        start(context, intent);
    }

    /**
     * The adviser screen: the adviser's conversation (account), the analyst's (account2) and the
     * live room (the home tab's first video room, when it has loaded them).
     */
    public static void startP2PSession(Context context, String account, String account2) {
        Intent intent = new Intent(context, VideoP2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("account2", account2);
        // The room is optional: with a null or empty list the screen opens without it.
        if (HomeFragment.videoRooms != null && HomeFragment.videoRooms.size() > 0) {
            intent.putExtra("object", HomeFragment.videoRooms.get(0));
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
