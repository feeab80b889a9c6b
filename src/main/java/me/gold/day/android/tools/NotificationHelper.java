/*
 * Turns a push message that carries a route in its extras into a system notification that opens
 * the routed screen. showPushNotification resolves the route through DeepLinkRouter and marks it
 * with GO_HOME, then postNotification builds the notification and posts it.
 */
package me.gold.day.android.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

/**
 * Notification 处理
 * 
 */
public class NotificationHelper
{

	private static final String LOG_TAG = "MyNotificationUtil";

	public static void showPushNotification(Context context,Bitmap bitmap, UMessage extra) {
		if(extra != null && extra.extra != null && extra.extra.size() != 0){

			String action = null;
			if (extra.extra.containsKey(DeepLinkRouter.ACTION)) {
				action = extra.extra.get(DeepLinkRouter.ACTION);
			}
			// Messages without a non-blank action, or whose route does not resolve, produce no
			// notification.
			if (action != null && action.trim().length() != 0) {
				Intent startInt = DeepLinkRouter.resolveRouteIntent(context, action);
				if (startInt != null) {
					startInt.putExtra(DeepLinkRouter.GO_HOME, true);
					postNotification(context, startInt,extra);
				}
			}
		}
	}

	public static void postNotification(Context context, Intent startInt,UMessage extra){

		NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Title and text go through ContentHelper.toHtml and Html.fromHtml and back to plain
		// strings, so markup is stripped. A null title or text becomes empty.
		String title = StringUtils.valueOrDefault(extra.title, "");
		String normalizeTitle = ContentHelper.toHtml(title);
		Spanned spannedTitle = Html.fromHtml(normalizeTitle);
		String normalizedTitle = spannedTitle.toString();

		String text = StringUtils.valueOrDefault(extra.text, "");
		String normalizeText = ContentHelper.toHtml(text);
		Spanned spannedText = Html.fromHtml(normalizeText);
		String normalizedText = spannedText.toString();

		// The message hashCode is the PendingIntent request code, so messages with different hash
		// codes keep separate intents. FLAG_UPDATE_CURRENT replaces the extras of an existing
		// intent with the same code.
		int msgId = extra.hashCode();
		PendingIntent pIntent = PendingIntent.getActivity(context, msgId, startInt, PendingIntent.FLAG_UPDATE_CURRENT);
		// Set the info for the views that show in the notification panel.
		Notification notification = new Notification(AppResourceIds.DrawableRes.app_icon, normalizedTitle,System.currentTimeMillis());

		notification.setLatestEventInfo(context, normalizedTitle, normalizedText, pIntent);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.priority = Notification.PRIORITY_MAX;
		// With a positive display count, each message uses its own id and stays listed. Otherwise
		// id 0 is reused, so each new notification replaces the previous one.
		if(PushAgent.getInstance(context).getDisplayNotificationNumber() > 0){
			mNM.notify(msgId, notification);
		}else{
			mNM.notify(0, notification);
		}
	}
}
