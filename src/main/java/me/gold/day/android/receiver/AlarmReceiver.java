/*
 * Runs the hourly check for new trend-line signals. schedule registers an inexact repeating alarm
 * that delivers a broadcast to this receiver. onReceive hands the work to SubscribeAlertTask with
 * the application context. The task calls back into the two signal finders and showNotification.
 */
package me.gold.day.android.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.view.dksignal.DKSignalSuperChart;

import java.util.List;

/**
 * The subscription alert's alarm: each time it goes off, SubscribeAlertTask looks for new
 * trend-line (天玑线) signals of the user's subscribed products and posts a notification for each.
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The notification channel all subscription alerts are posted on.
     */
    static final String CHANNEL = "subscribe_alert";

    final String tag = "AlarmReceiver";

    /** Sets the alarm: every hour (the signals are read from hourly candles), first in an hour. */
    public static void schedule(Context context) {
        // Request code 0 with the same explicit intent always yields the same PendingIntent, so
        // calling schedule again replaces the alarm instead of adding one.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }

    /**
     * The receiver only starts the task; the checking runs in SubscribeAlertTask, off the main
     * thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // the task casts its params to String[]
        new SubscribeAlertTask(this, context.getApplicationContext()).execute(new String[0]);
    }

    /** {direction (1 short, 2 long), index} of the newest oscillation signal; index -1 for none. */
    int[] findOscillationSignal(Context context, List<Candle> candles) {
        // Both finders differ only in the signal type passed to DKSignalSuperChart.findSignal.
        return DKSignalSuperChart.findSignal(candles, DKSignalSuperChart.TYPE_OSCILLATION);
    }

    /** {direction (1 short, 2 long), index} of the newest trend signal; index -1 for none. */
    int[] findTrendSignal(Context context, List<Candle> candles) {
        return DKSignalSuperChart.findSignal(candles, DKSignalSuperChart.TYPE_TREND);
    }

    /** Posts the alert; a tap opens the intent's screen. One notification per title and message. */
    static void showNotification(Context context, Intent intent, String message, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; recreating an existing channel leaves it as it is.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "天玑线提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Needed because the notification starts an activity from outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id serves both as notification id and as PendingIntent request code, so a repeat of
        // the same text replaces the earlier alert and its tap intent.
        int id = (title + message).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(AppResourceIds.DrawableRes.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // FLAG_UPDATE_CURRENT has already put the latest intent's extras into the reused
        // PendingIntent.
        manager.notify(id, builder.build());
    }
}
