/*
 * Routes notification taps to a screen. The receiver parses the message, asks DeepLinkRouter to
 * resolve its action, and starts that screen in a new task, marked to return home. It falls back
 * to the app's launch intent when the link resolves to no component.
 */
package me.gold.day.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;

import me.gold.day.android.tools.DeepLinkRouter;

/**
 * Takes the broadcasts of PushIntentService's notifications: "MSG" is the push message (Gson JSON)
 * and "MSG_TYPE" 110 a tap, 120 a dismissal. A tap opens the screen of the message's deep link
 * (extra "action"), or the app when it has none.
 */
public class AppNotificationReceiver extends BroadcastReceiver {
    /**
     * The values the sender puts in "MSG_TYPE"; only TYPE_CLICK leads to an activity.
     */
    public static final int TYPE_CLICK = 110;
    public static final int TYPE_DISMISS = 120;

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("MSG");
        // A dismissed notification needs nothing more.
        if (json == null || intent.getIntExtra("MSG_TYPE", TYPE_DISMISS) != TYPE_CLICK) {
            return;
        }
        // Only the extra map is read from the parsed message.
        UMessage message = new Gson().fromJson(json, UMessage.class);
        Intent target = null;
        if (message.extra != null) {
            target = DeepLinkRouter.resolveRouteIntent(context, message.extra.get(DeepLinkRouter.ACTION));
        }
        // An intent without a component did not resolve to a screen, so it is dropped for the
        // launch intent.
        if (target == null || target.getComponent() == null) {
            target = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            // Only deep-link targets carry GO_HOME; the launch intent already opens the app
            // normally.
            target.putExtra(DeepLinkRouter.GO_HOME, true);
        }
        // getLaunchIntentForPackage can answer null, and then nothing is started.
        if (target != null) {
            // Needed because a receiver's context has no activity task to start into.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }
    }
}
