/*
 * Supplies drawables for image tags in HTML text. Each source is loaded through
 * LiveRoomImageLoader with owner as the callback. The bitmap's size is passed through
 * DensityUtils.dip2px, capped at a maximum width with the aspect ratio kept, and then raised to a
 * minimum size. An exception is printed, and whatever drawable was built so far is returned.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cn.calrenor.day.res.R;
import cn.calrenor.day.util.DensityUtils;
import me.gold.day.android.ui.liveroom.util.LiveRoomImageLoader;

final class LiveRoomImageGetter implements Html.ImageGetter {

	final LiveRoomImageLoader.ImageCallback owner;

	final Context context;

	LiveRoomImageGetter(LiveRoomImageLoader.ImageCallback owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;

		try {
			Bitmap bitmap = LiveRoomImageLoader.getInstance().loadBitmap(source, null, owner);
			drawable = new BitmapDrawable(bitmap);

			int bHeight = (int) context.getResources().getDimension(
					R.dimen.liveroom_networkface_h);
			// With a null bitmap, the width stays 0 and the height keeps the dimension value, so
			// both end up at the minimum below.
			int bWidth = 0;
			if (bitmap != null) {
				bWidth = DensityUtils.dip2px(context, bitmap.getWidth());
				bHeight = DensityUtils.dip2px(context, bitmap.getHeight());
				int maxWidth = context.getResources()
						.getDimensionPixelSize(
								R.dimen.text_live_img_default_width);
				// scale down to the maximum width, keeping the aspect ratio
				if (bWidth > maxWidth) {
					// Example: a scaled size of 400×200 with a maxWidth of 300 gives a ratio of 2,
					// so the result is 300×150.
					float ratio = (float) bWidth / (float) bHeight;
					bWidth = maxWidth;
					bHeight = (int) (((float) bWidth) / ratio);
				}
			}

			int minWidth = (int) context.getResources().getDimension(
					R.dimen.liveroom_networkface_h);

			// The same dimension serves as the lower bound for both width and height, so a tiny
			// image is drawn at least that size square.
			if (bWidth < minWidth)
				bWidth = minWidth;

			if (bHeight < minWidth)
				bHeight = minWidth;

			if (drawable != null) {
				drawable.setBounds(0, 0, bWidth, bHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}
}
