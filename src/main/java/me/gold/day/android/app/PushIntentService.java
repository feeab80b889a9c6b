/*
 * Receives push messages from the Umeng push service and turns each one into a system
 * notification, unless the app config has push turned off. onMessage parses the message body into
 * a UMessage and hands it to showNotification. showNotification builds a notification whose tap
 * and swipe-away actions both broadcast the serialized message to AppNotificationReceiver, tagged
 * with a click or dismiss type. Any exception while parsing or building is printed and that
 * message is dropped.
 */
package me.gold.day.android.app;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Date;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.push.AppNotificationReceiver;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import org.json.JSONObject;

public class PushIntentService extends UmengBaseIntentService {

    private static final String TAG = "PushIntentService";

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            AppConfig config = AppConfig.getInstance(context);
            // The base class has already handled the message by this point, so turning push off
            // only suppresses the visible notification.
            if (!config.isPushEnabled()) {
                return;
            }
            String message = intent.getStringExtra("body");
            // The "body" extra is parsed as JSON. A missing or malformed body throws here, is
            // caught below, and no notification is shown.
            UMessage msg = new UMessage(new JSONObject(message));
            LiveLog.logDebug(TAG, "message=" + message);
            LiveLog.logDebug(TAG, "custom=" + msg.custom);
            showNotification(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(Context context, UMessage msg) {
        if (msg == null) {
            return;
        }
        Intent intent = new Intent(context, AppNotificationReceiver.class);
        // The whole message goes into the "MSG" extra as Gson JSON so the receiver can rebuild it
        // from the broadcast.
        String jsonMessage = new Gson().toJson(msg);
        LiveLog.logError(TAG, "msg");
        intent.putExtra("MSG", jsonMessage);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        String title = StringUtils.valueOrDefault(msg.title, "");
        String contentText = StringUtils.valueOrDefault(msg.text, "");
        // Title and text go through ContentHelper.toHtml and then Html.fromHtml(...).toString(),
        // so the notification shows rendered plain text rather than markup.
        title = Html.fromHtml(ContentHelper.toHtml(title)).toString();
        String text = ContentHelper.toHtml(contentText);
        contentText = Html.fromHtml(text).toString();
        builder.setContentTitle(title);
        builder.setTicker(title);
        builder.setContentText(contentText);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), AppResourceIds.DrawableRes.app_icon));
        builder.setSmallIcon(AppResourceIds.DrawableRes.app_icon);
        // Sets the priority for the notification.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Dismiss notification once the user touches it.
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // The notification id comes from the message id's hash when one exists, and otherwise from
        // the message object's own hash.
        int notifyId = msg.hashCode();
        if (msg.msg_id != null) {
            notifyId = msg.msg_id.hashCode();
        }
        // notifyId is also the request code, so each message id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when a PendingIntent with the same code already
        // exists.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, intent.putExtra("MSG_TYPE", AppNotificationReceiver.TYPE_CLICK),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        int deleteRequestCode = msg.msg_id != null ? msg.hashCode() : new Date().getSeconds();
        // A copy: the tap's PendingIntent may hold on to the intent itself (as under Robolectric).
        PendingIntent deleteIntent = PendingIntent.getBroadcast(context, deleteRequestCode, new Intent(intent).putExtra("MSG_TYPE", AppNotificationReceiver.TYPE_DISMISS),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deleteIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // With a positive display count, each message keeps its own notification. Otherwise every
        // message is posted under id 0, so each new one replaces the previous.
        if (mPushAgent.getDisplayNotificationNumber() > 0) {
            mNotificationManager.notify(notifyId, builder.build());
        } else {
            mNotificationManager.notify(0, builder.build());
        }
    }
}
