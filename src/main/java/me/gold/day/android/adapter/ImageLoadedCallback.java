/*
 * Forwarded to HTML rendering for chat text, so that when an inline image finishes loading the
 * whole LiveChatAdapter redraws and rows are rebound. The bitmap and url passed in are not used.
 */
package me.gold.day.android.adapter;

import android.graphics.Bitmap;

import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

class ImageLoadedCallback implements LiveRoomImageLoader.ImageCallback {
 final LiveChatAdapter adapter;

 ImageLoadedCallback(LiveChatAdapter adapter) {
   this.adapter = adapter;
 }

 @Override
 public void onBitmapResult(Bitmap bitmap, String url) {
   this.adapter.notifyDataSetChanged();
 }
}
