/*
 * Static text helpers: a null-tolerant default for server values and an emoji check for text sent
 * to the servers.
 */
package me.gold.day.android.ui.liveroom.util;

/**
 * Text helpers of the live room and the screens that share them.
 */
public class StringUtils {

    /**
     * The value as text, or the default when the value is null, blank or the text "null" (as
     * servers send for a missing field).
     */
    public static String valueOrDefault(Object value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String text = String.valueOf(value);
        // Only the test uses the trimmed text; a value that is kept is returned as it came, so " 5
        // " stays " 5 " while " null " gives the default.
        if (text.trim().length() == 0 || text.trim().equalsIgnoreCase("null")) {
            return defaultValue;
        }
        return text;
    }

    /**
     * Whether the text holds an emoji, which the comment and question servers don't take:
     * a character outside the basic plane, or one of the symbol, dingbat and emoji-modifier blocks.
     */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            // codePointAt joins a surrogate pair, so an emoji such as U+1F600 arrives as one code
            // point above 0xFFFF and trips the first test. Chinese text stays below every range
            // and passes.
            int cp = text.codePointAt(i);
            if (cp >= 0x10000
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
