/*
 * Clickable span over an inline image. On click it takes the ImageSpan's source as the image URL.
 * It opens LiveRoomImageAttachActivity with that URL and the AsyncImageLoader flag only when
 * LiveRoomImageLoader already has the image cached.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import me.gold.day.android.ui.LiveRoomImageAttachActivity;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

final class ImageAttachClickSpan extends ClickableSpan {

	final ImageSpan span;

	final Context context;

	ImageAttachClickSpan(ImageSpan span, Context context) {
		this.span = span;
		this.context = context;
	}

	@Override
	public void onClick(View widget) {
		String url = this.span.getSource();

		boolean isExist = LiveRoomImageLoader.getInstance().isCached(url);

		// An image that is not cached makes the click do nothing.
		if (!isExist)
			return;

		Intent intent = new Intent();
		intent.setClass(this.context, LiveRoomImageAttachActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("AsyncImageLoader", true);
		this.context.startActivity(intent);
	}
}
