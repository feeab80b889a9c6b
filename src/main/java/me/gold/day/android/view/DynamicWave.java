/*
 * Animates two filled waves: each pixel column gets a vertical line from the wave height to the
 * bottom, one set from a sine table and one from a cosine table, each spanning one period across
 * the width. The tables are built in onSizeChanged. Each draw rotates them by their own offsets,
 * which advance by different steps, and then schedules the next frame.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import cn.calrenor.day.res.AppResourceIds;

/**
 * Draws two animated, phase-shifted waves (a sine and a cosine curve) that
 * scroll horizontally at different speeds.
 */
public class DynamicWave extends View {

	private final static int waveColor = 0x880000aa;

	/**
	 * Peak deviation in pixels above and below a baseline drawn 100 px over the bottom.
	 */
	private static final float amplitude = 25f;
	private static final int baseOffset = 0;
	private float[] sinTable;
	private float[] cosTable;
	private float[] shiftedSin;
	private float[] shiftedCos;
	private static final int defaultXStep = 6;
	private static final int defaultYStep = 3;
	/**
	 * Pixels the sine wave scrolls per frame; stepY is the cosine wave's, so the two drift apart.
	 */
	private int stepX = defaultXStep;
	private int stepY = defaultYStep;
	private int offsetX;
	private int offsetY;

	private int waveWidth;
	private int waveHeight;
	private float angularStep;

	private Paint paint = new Paint();
	private DrawFilter drawFilter = null;

	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(AppResourceIds.ColorRes.wave_color));
		drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG
				| Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		shiftWaves();
		for (int i = 0; i < waveWidth; i++) {
			// Each line runs from 100 px plus the wave value above the bottom down to the bottom
			// edge, so the filled height stays between 75 and 125 px.
			canvas.drawLine(i, waveHeight - shiftedSin[i] - 100, i, waveHeight, paint);
			canvas.drawLine(i, waveHeight - shiftedCos[i] - 100, i, waveHeight, paint);
		}

		offsetX += stepX;
		offsetY += stepY;
		// offsetX wraps once it reaches the width; offsetY only once it exceeds it, and an offset
		// equal to the width copies the table unrotated.
		if (offsetX >= waveWidth) {
			offsetX = 0;
		}

		if (offsetY > waveWidth) {
			offsetY = 0;
		}

		// Requests the next frame about 30 ms later, so the animation keeps running while the view
		// is drawn.
		postInvalidateDelayed(30);
	}

	private void shiftWaves() {
		// Rotates left by the offset, shifted[i] = table[(i + offset) % width]; width 10 and
		// offset 3 copies 3..9 to 0..6 and 0..2 to 7..9.
		int len = sinTable.length - offsetX;
		System.arraycopy(sinTable, offsetX, shiftedSin, 0, len);
		System.arraycopy(sinTable, 0, shiftedSin, len, offsetX);

		len = cosTable.length - offsetY;
		System.arraycopy(cosTable, offsetY, shiftedCos, 0, len);
		System.arraycopy(cosTable, 0, shiftedCos, len, offsetY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		waveWidth = w;
		waveHeight = h;
		sinTable = new float[waveWidth];
		cosTable = new float[waveWidth];
		shiftedSin = new float[waveWidth];
		shiftedCos = new float[waveWidth];

		// One full period across the width; at 360 px, column 90 gives a sine value of 25.
		angularStep = (float) (Math.PI * 2 / waveWidth);
		for (int i = 0; i < waveWidth; i++) {
			sinTable[i] = (float) (baseOffset + amplitude * Math.sin(angularStep * i));
		}
		for (int i = 0; i < waveWidth; i++) {
			cosTable[i] = (float) (baseOffset + amplitude * Math.cos(angularStep * i));
		}
	}
}
