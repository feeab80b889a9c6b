/*
 * Feeds SMSBroadcastReceiver two SMS-received intents built from hex PDUs. The test checks that
 * the code callback fires exactly once, with "482913", and nothing for the message without a code.
 * sms() turns the hex into a PDU byte array and packs it into the extras the platform's SMS
 * broadcast uses.
 */
package me.gold.day.android.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {

    /** GSM SMS-DELIVER PDUs: "Your code is 482913, valid 5 minutes" and "Hello there". */
    static final String WITH_CODE = "00040B913121436587F900005110621125000024D9775D0E1ABFC965507A0EA2E164B9D88C05B287D96932A8066AA7DD757A790E";
    static final String WITHOUT_CODE = "00040B913121436587F90000511062112500000BC8329BFD06D1D1657919";

    @Test
    public void handsOnTheCodeOfAnIncomingSmsOnly() {
        // Every callback is collected, so both the number of calls and the value can be checked.
        final List<String> codes = new ArrayList<String>();
        SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
        receiver.setSmsCodeCallback(new SMSBroadcastReceiver.SmsCodeCallback() {
            @Override
            public void onSmsCodeReceived(String code) {
                codes.add(code);
            }
        });
        // Both intents go to the same receiver in order. The list then holds only what the first
        // produced.
        receiver.onReceive(RuntimeEnvironment.getApplication(), sms(WITH_CODE));
        receiver.onReceive(RuntimeEnvironment.getApplication(), sms(WITHOUT_CODE));
        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));
    }

    static Intent sms(String hex) {
        // Two hex characters make one byte, so the string must have even length.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            // parseInt with radix 16 gives 0 to 255. The cast to byte wraps values above 127, so
            // "FF" becomes -1.
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Intent intent = new Intent(SMSBroadcastReceiver.SMS_RECEIVED);
        // The PDUs go in as an Object[] of byte arrays under "pdus", with "format" "3gpp", which
        // is how Android's SMS-received broadcast carries them.
        intent.putExtra("pdus", new Object[] {pdu});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
