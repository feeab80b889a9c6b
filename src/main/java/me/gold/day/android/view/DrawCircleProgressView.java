/*
 * Draws a circular progress ring: a full background circle, then an arc from the top covering
 * progress/maxProgress of 360 degrees, with a thumb drawable centred on the arc's end. Colours,
 * stroke width, text settings, limits and the thumb come from styled attributes with fallbacks;
 * without a thumb drawable a filled circle bitmap is generated. Each draw sets up the arc bounds
 * on first use, paints the background ring, then the progress arc and thumb, all with one shared
 * Paint.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import cn.calrenor.day.res.AppResourceIds;

/**
 * Custom View that draws a circular progress ring with a thumb at the progress end.
 */
public class DrawCircleProgressView extends View {
	int maxProgress;
	/**
	 * initAttributes replaces this, falling back to 20.
	 */
	int progress = 30;

	/**
	 * Canvas angles start at 3 o'clock and run clockwise, so -90 starts the arc at 12 o'clock.
	 */
	int startAngle = -90;

	int backgroundColor;
	int progressColor;

	/**
	 * Without the attribute this is 7 pixels, since getDimension returns its fallback unchanged.
	 */
	float strokeWidth;

	int textColor;
	float textSize;

	Drawable thumb;
	int thumbSize;
	Paint paint;

	/**
	 * Built on the first draw and reused, so later size changes keep the first bounds.
	 */
	RectF arcBounds;

	/**
	 * This constructor runs initAttributes without attributes, so defaults are used.
	 */
	public DrawCircleProgressView(Context context) {
		super(context);
		initAttributes(context, null);
	}

	public DrawCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppResourceIds.styleable.windows);
		backgroundColor = a.getColor(AppResourceIds.styleable.windows_background,
				0xff87cfe8);
		progressColor = a.getColor(
				AppResourceIds.styleable.windows_progressDrawable, 0xffabd800);
		strokeWidth = a.getDimension(AppResourceIds.styleable.windows_layout_width,
				7);
		textColor = a.getColor(AppResourceIds.styleable.windows_textColor,
				0xffada1de);
		textSize = a.getDimension(AppResourceIds.styleable.windows_textSize, 50);
		maxProgress = a.getInt(AppResourceIds.styleable.windows_max, 100);
		progress = a.getInt(AppResourceIds.styleable.windows_progress, 20);
		thumb = a.getDrawable(AppResourceIds.styleable.windows_thumb);
		thumbSize = a.getInt(AppResourceIds.styleable.windows_thumbSize, 30);
		// Recycled right after reading, as TypedArray requires.
		a.recycle();
		
		if(thumb == null){
			Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			Paint thumbPaint = new Paint();
			
			thumbPaint.setStyle(Paint.Style.FILL);
			thumbPaint.setColor(0xff68ba32);
			// For a 30 px thumb: centre (15,15), radius 11, leaving a 4 px margin to the bitmap
			// edge.
			int padding = thumbSize / 2;
			canvas.drawCircle(padding, padding, padding - 4, thumbPaint);
			
			thumb = new BitmapDrawable(getResources(), bitmap);;
		}

		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFrame(canvas);
	}

	private void drawFrame(Canvas canvas) {
		initArcBounds(canvas);

		// Order matters: drawBackgroundRing sets STROKE style and anti-aliasing on the shared
		// paint, and the progress arc relies on them.
		drawBackgroundRing(canvas);
		drawProgressThumb(canvas);
	}

	private void initArcBounds(Canvas canvas) {
		int centerX = getWidth() / 2;
		// Radius shrinks by half a thumb so the thumb stays inside the view; width 300 and thumb
		// 30 give bounds 15 to 285 on both axes, and the height is not used.
		int radius = centerX - thumbSize / 2;
		int left = centerX - radius;
		int right = centerX + radius;
		if (arcBounds == null)
			arcBounds = new RectF(left, left, right, right);
	}

	private void drawProgressThumb(Canvas canvas) {
		paint.setColor(progressColor);
		paint.setStrokeWidth(strokeWidth);

		float sweep = 0f;
		// A maxProgress of zero or below leaves the sweep at 0 instead of dividing by zero.
		if (maxProgress > 0)
			sweep = (float) progress / maxProgress * 360f;
		canvas.drawArc(arcBounds, startAngle, sweep, false, paint);

		canvas.save();
		int centerX = getWidth() / 2;
		int radius = centerX - thumbSize / 2;
		double angle = (startAngle + sweep) * Math.PI / 180;
		// Progress 25 of 100 sweeps 90 degrees to angle 0; with width 300 and thumb 30 the thumb's
		// top-left is 150 + 135 - 15 = 270 across and 135 down.
		float thumbX = (float) (centerX + radius * Math.cos(angle) - thumbSize / 2);
		float thumbY = (float) (centerX + radius * Math.sin(angle) - thumbSize / 2);
		thumb.setBounds(0, 0, thumbSize, thumbSize);
		// The drawable is bounded at the origin and the canvas moved instead, with save and
		// restore undoing the translation.
		canvas.translate(thumbX, thumbY);
		thumb.draw(canvas);
		canvas.restore();
	}

	private void drawBackgroundRing(Canvas canvas) {
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(backgroundColor);
		canvas.drawArc(arcBounds, startAngle, 360, false, paint);
	}

	public synchronized void setProgress(int progress) {
		// Only values above maxProgress are clamped; postInvalidate lets this be called off the UI
		// thread.
		this.progress = progress > maxProgress ? maxProgress : progress;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (thumb != null) {
			// Clearing the callback stops the drawable from referring back to this view once
			// detached.
			thumb.setCallback(null);
		}
	}

}
