/*
 * Holds no behaviour, only a constant shared by guess-related log calls.
 */
package me.gold.day.android.tools;

/** The guess game's log tag. */
public class GuessUtils {
    public static final String TAG = "GuessUtils";
}
