/*
 * Reads verification codes from incoming SMS for a waiting screen. register creates a receiver at
 * top priority and gives it the screen's callback. Each broadcast's PDUs are decoded and joined
 * into one body, and ContentHelper picks the code out of it.
 */
package me.gold.day.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * Registered by the screens that wait for an SMS verification code: reads the code from an
 * incoming SMS and hands it to the screen's callback.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * The system's SMS-received action, matched in both the filter and onReceive.
     */
    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    /** Told the code of each SMS that carries one. */
    public interface SmsCodeCallback {
        void onSmsCodeReceived(String code);
    }

    /**
     * Set after registration, so it is null for an instant; onReceive ignores broadcasts until it
     * is set.
     */
    private SmsCodeCallback callback;

    /**
     * A receiver registered, first in line, for incoming SMS that hands their codes to the
     * callback; the screen unregisters it when it goes.
     */
    public static SMSBroadcastReceiver register(Context context, SmsCodeCallback callback) {
        SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
        IntentFilter filter = new IntentFilter(SMS_RECEIVED);
        // The highest priority lets this receiver run ahead of other ordered receivers of the same
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(receiver, filter);
        receiver.setSmsCodeCallback(callback);
        return receiver;
    }

    public void setSmsCodeCallback(SmsCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Other actions, missing extras or no callback end the call without reading anything.
        if (!SMS_RECEIVED.equals(intent.getAction()) || extras == null || callback == null) {
            return;
        }
        // One PDU per part of a message.
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        // The format extra says how the PDUs are encoded, e.g. GSM or CDMA.
        String format = intent.getStringExtra("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            // The two-argument createFromPdu exists only from API 23, so older devices, and
            // broadcasts without a format, use the one-argument form.
            SmsMessage sms = format != null && Build.VERSION.SDK_INT >= 23
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            // Parts are appended in order, so a code split across a long message's parts is read
            // whole.
            if (sms != null && sms.getMessageBody() != null) {
                body.append(sms.getMessageBody());
            }
        }
        // The screen is told only when a code was found; other SMS pass without a call.
        String code = ContentHelper.extractVerifyCode(body.toString());
        if (code != null) {
            callback.onSmsCodeReceived(code);
        }
    }
}
