package me.gold.day.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import cn.calrenor.day.res.AppResourceIds;

/**
 * Customized ImageView to show a Gif picture.
 */
public class GifView extends ImageView {

	private Movie movie;
	private long startTime;
	float scaleX = 1f;
	float scaleY = 1f;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		long curTime = SystemClock.uptimeMillis();
		// Playback time counts from the first draw, not from loading.
		if (startTime == 0) {
			startTime = curTime;
		}

		if (movie != null) {
			int dur = movie.duration();
			// Single-frame movies report a duration of 0
			int relTime = dur > 0 ? (int) ((curTime - startTime) % dur) : 0;

			movie.setTime(relTime);
			canvas.scale(scaleX, scaleY);
			movie.draw(canvas, 0, 0);

			// Redraws continuously while a movie is set.
			invalidate();
		} else {
			super.onDraw(canvas);
		}
	}

	public void setImageSource(String filePath) {
		// A null or empty path leaves the current image unchanged.
		if (TextUtils.isEmpty(filePath))
			return;

		try {
			movie = Movie.decodeFile(filePath);
			if (movie != null) {
				int movieWidth = movie.width();
				int movieHeight = movie.height();

				int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
				int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

				// Each scale factor changes only when the screen exceeds the movie on that axis;
				// otherwise it keeps its previous value, initially 1 (drawn as it is). A 1080 px
				// screen with a 360 px movie gives 3.0.
				if (screenWidth > movieWidth) {
					scaleX = (float) screenWidth / movieWidth;
				}

				if (screenHeight > movieHeight) {
					scaleY = (float) screenHeight / movieHeight;
				}

				invalidate();

			} else {
				// When the file can't be decoded as a Movie, it is shown as a static drawable, or
				// as the loading image if that also fails.
				Drawable drawable = Drawable.createFromPath(filePath);
				if (drawable != null)
					setImageDrawable(drawable);
				else
					setImageResource(AppResourceIds.DrawableRes.loading_app);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
}
