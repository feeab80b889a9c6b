/*
 * Supplies Html.fromHtml with drawables for chat messages. Emoji come from MoonUtil at a 20dp
 * square. Pictures come from LiveRoomImageLoader's memory: one not loaded yet is a transparent
 * square, and its callback later redraws the adapter's rows.
 */
package me.gold.day.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import me.gold.day.android.function.p2pmessage.emoji.MoonUtil;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

/**
 * Images in the chat page's HTML messages: an emoji source ("emoji_03") is its emoji; another
 * source is a picture, blank until LiveRoomImageLoader has it, then the list is redrawn.
 */
class ChatImageGetter implements Html.ImageGetter {
    final VideoTabChatFragment fragment;

    ChatImageGetter(VideoTabChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Drawable getDrawable(String source) {
        // 20dp in pixels, truncated; for example, density 3 gives 60.
        int size = (int) (20 * fragment.context.getResources().getDisplayMetrics().density);
        Drawable drawable = MoonUtil.getVideoRoomEmoji(fragment.context, source);
        // A null from MoonUtil means the source is not an emoji, so it is treated as an image url.
        if (drawable == null) {
            Bitmap bitmap = LiveRoomImageLoader.getInstance().loadBitmap(source, null,
                    new LiveRoomImageLoader.ImageCallback() {
                        @Override
                        public void onBitmapResult(Bitmap loaded, String url) {
                            // Only a bitmap that actually loaded triggers a redraw, and only while
                            // the adapter exists.
                            if (loaded != null && fragment.adapter != null) {
                                fragment.adapter.notifyDataSetChanged();
                            }
                        }
                    });
            if (bitmap == null) {
                // Color 0 is fully transparent, so the missing picture takes space without being
                // drawn.
                drawable = new ColorDrawable(0);
            } else {
                drawable = new BitmapDrawable(fragment.getResources(), bitmap);
                // Width is capped at six times the emoji size, and height keeps the aspect ratio.
                // With density 2 (size 40, cap 240), a 600x300 bitmap gets 240x120, while a 100x50
                // bitmap keeps 100x50.
                size = Math.min(bitmap.getWidth(), 6 * size);
                drawable.setBounds(0, 0, size, size * bitmap.getHeight() / bitmap.getWidth());
                // Returns early so the square bounds set below do not overwrite these.
                return drawable;
            }
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
