/*
 * Static helpers for user and server text: phone, password and SMS-code checks, line breaks for
 * HTML, MD5 file names and the device id. Each method stands alone, and no state is kept beyond
 * the two compiled patterns.
 */
package me.gold.day.android.ui.liveroom.util;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks and conversions of the text users enter and servers send.
 */
public class ContentHelper {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /**
     * The look-behind and look-ahead make the run stand alone. In "code 123456." it finds 123456,
     * while an 11-digit number such as 13800138000 gives no match, because every 4 to 8 of its
     * digits touch another digit.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    /**
     * Server text made ready for Html.fromHtml: line breaks ("\r\n", "\n" and the servers'
     * "r&n") become <br/>. Null gives "".
     */
    public static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        // The "\r\n" replacement must come first; done after "\n", it would leave a stray "\r"
        // before each <br/>.
        return text.replace("\r\n", "<br/>").replace("\n", "<br/>").replace("r&n", "<br/>");
    }

    /** Whether the text is an 11-digit mainland mobile number (starting with 1). */
    public static boolean isPhoneNumber(String text) {
        // matches() needs the whole trimmed text, so " 13800138000 " passes, but "138 0013 8000"
        // or a 12-digit number does not.
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** Whether a password has 6 to 16 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * The verification code in an SMS body: the first run of 4 to 8 digits. A code alone gives
     * itself; null when there is none.
     */
    public static String extractVerifyCode(String sms) {
        if (sms == null) {
            return null;
        }
        Matcher m = CODE.matcher(sms);
        return m.find() ? m.group() : null;
    }

    /** The text with every occurrence of target replaced; null stays null. */
    public static String replace(String text, String target, String replacement) {
        return text == null ? null : text.replace(target, replacement);
    }

    /** A cache file name for a key or URL: the MD5 of its UTF-8 bytes, in hex. */
    public static String toFileName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // The positive sign keeps the number unsigned and %032x pads leading zeros, so the
            // name is always 32 hex digits. The key must not be null.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** The device's advertising-style id sent at registration: its ANDROID_ID, or "". */
    public static String getIdfa(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
