/*
 * Turns raw bytes into one line of Base64; NO_WRAP leaves out the line breaks Base64 would
 * otherwise insert.
 */
package me.gold.day.android.ui.liveroom.util;

import android.util.Base64;

/**
 * Encodes message text for the live room servers, which take chat messages and questions in
 * Base64.
 */
public class ContentEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
