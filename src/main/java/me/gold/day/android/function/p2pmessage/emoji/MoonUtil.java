/*
 * Four operations share two parallel arrays, where key i and image i are the same emoji.
 * replaceEmoticons lays image spans over keys in text, and identifyFaceExpression does the same
 * after turning HTML into text. parseVideoRoomText turns keys into image tags, and
 * getVideoRoomEmoji maps a tag's source back to its image.
 */
package me.gold.day.android.function.p2pmessage.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.calrenor.day.res.R;

/**
 * Emoji in text. An emoji is typed as its key ("[微笑]"); in a TextView or the input field the key
 * shows as its image. The video room's chat takes an emoji as an HTML image whose source is the
 * image's name (parseVideoRoomText), shown again by the chat page's image getter.
 */
public class MoonUtil {

    /**
     * Must stay the same length and order as EMOJI_IMAGES; EmoticonPickerView also counts its
     * cells from this array.
     */
    static final String[] EMOJI_KEYS = { "[微笑]", "[大笑]", "[鼓掌]", "[赞]", "[握手]", "[鲜花]", "[流泪]", "[发怒]" };

    static final int[] EMOJI_IMAGES = { R.drawable.emoji_00, R.drawable.emoji_01, R.drawable.emoji_02,
            R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07 };

    /** The name an emoji's image has in video room text: "emoji_00" ... */
    static String imageName(int index) {
        // Index 3 gives "emoji_03"; with the eight emoji the names run from emoji_00 to emoji_07.
        return "emoji_0" + index;
    }

    /**
     * Shows the HTML text in the view with each emoji key as its image, sized to the text; align
     * is an ImageSpan alignment (0 = bottom).
     */
    public static void identifyFaceExpression(Context context, TextView textView, String value, int align) {
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(value == null ? "" : value));
        // Images are 1.3 times the text size, so text of 40 px gives 52 px emoji.
        replaceEmoticons(context, text, 0, text.length(), (int) (textView.getTextSize() * 1.3f), align);
        textView.setText(text);
    }

    /** The text as the video room sends it: each emoji key becomes <img src="emoji_0N"/>. */
    public static String parseVideoRoomText(Context context, String text) {
        for (int i = 0; i < EMOJI_KEYS.length; i++) {
            // Each pass replaces every copy of one key: "好[赞][赞]" becomes "好" followed by two img
            // tags with src emoji_03.
            text = text.replace(EMOJI_KEYS[i], "<img src=\"" + imageName(i) + "\"/>");
        }
        return text;
    }

    /** Puts images (20 dp) over the emoji keys found in the input's text[start, start + count). */
    public static void replaceEmoticons(Context context, Spannable text, int start, int count) {
        // 20 dp in pixels: at density 3 this is 60 px.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        replaceEmoticons(context, text, start, count, size, ImageSpan.ALIGN_BOTTOM);
    }

    private static void replaceEmoticons(Context context, Spannable text, int start, int count, int size, int align) {
        // Searches only the changed window; found positions are relative to it, so start is added
        // back below.
        String part = text.subSequence(start, start + count).toString();
        for (int i = 0; i < EMOJI_KEYS.length; i++) {
            int from = part.indexOf(EMOJI_KEYS[i]);
            while (from >= 0) {
                // A fresh drawable per match, each with its own bounds.
                Drawable image = context.getResources().getDrawable(EMOJI_IMAGES[i]);
                image.setBounds(0, 0, size, size);
                int at = start + from;
                text.setSpan(new ImageSpan(image, align), at, at + EMOJI_KEYS[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after this match, so each occurrence of a key is found
                // once.
                from = part.indexOf(EMOJI_KEYS[i], from + EMOJI_KEYS[i].length());
            }
        }
    }

    /** The image of a video room emoji source ("emoji_03"), or null for another source. */
    public static Drawable getVideoRoomEmoji(Context context, String source) {
        for (int i = 0; i < EMOJI_KEYS.length; i++) {
            if (imageName(i).equals(source)) {
                return context.getResources().getDrawable(EMOJI_IMAGES[i]);
            }
        }
        return null;
    }
}
