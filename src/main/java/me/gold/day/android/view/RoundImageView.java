/*
 * Draws the image as a circle filled through a BitmapShader, with an optional stroked ring whose
 * thickness and colour come from styled attributes. Every image setter and size change turns the
 * image into a bitmap and calls updateShader, which rebuilds the shader, derives the ring and
 * image radii from the view size and border width, and has updateMatrix scale and centre the
 * bitmap center-crop style into the inner rectangle. Setters that run before the constructor body
 * finishes only mark pendingUpdate, and the constructor replays them once the attributes are read.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.calrenor.day.res.AppResourceIds;

public class RoundImageView extends ImageView {

    private static final int TYPE_NONE = 0;
    private static final int TYPE_CIRCLE = 1;
    private static final int TYPE_UNSET = -1;
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private BitmapShader shader;
    private Bitmap bitmap;
    /**
     * Cached by updateShader for use in updateMatrix.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Inner rectangle, inset by borderWidth on every side, that the image must fill.
     */
    private final RectF imageRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private float imageRadius;
    private float borderRadius;
    private int borderColor = Color.WHITE;
    private int borderWidth = 0;


    public PaintFlagsDrawFilter drawFilter;

    /**
     * False until the constructor has read its attributes; while the superclass constructor runs,
     * the final Paint and RectF fields are not yet assigned, so updateShader must not touch them.
     */
    private boolean ready;
    /**
     * Has no initializer, so a true value set during the superclass constructor survives field
     * initialization and is seen at the end of the constructor.
     */
    private boolean pendingUpdate;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResourceIds.styleable.CircleImageview, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(AppResourceIds.styleable.CircleImageview_border_thickness, 0);
        borderColor = a.getColor(AppResourceIds.styleable.CircleImageview_border_color, Color.WHITE);

        a.recycle();
        ready = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * ImageView's own drawing is not called, so the scale type has no effect; the image circle and
     * then the ring are drawn about the view centre, using integer-divided coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            borderPaint.setAntiAlias(true);
            borderPaint.setFilterBitmap(true);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
            if (borderRadius > 0f) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and matrix depend on getWidth and getHeight, so they are rebuilt whenever the
        // size changes.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The drawable is turned into a bitmap here; setImageResource below reads it back with
        // getDrawable after the superclass has loaded it.
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * A BitmapDrawable's own bitmap is used directly. A ColorDrawable, or a drawable without an
     * intrinsic size, becomes a 1x1 bitmap that the CLAMP shader stretches over the whole circle,
     * and any other drawable is drawn at its intrinsic size. Returns null if allocation runs out
     * of memory.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap result = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                result = ((BitmapDrawable)drawable).getBitmap();
            } else {
                try {
                    Bitmap bitmap;
                    if (drawable instanceof ColorDrawable
                            || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                        bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
                    } else {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    }

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);

                    result = bitmap;
                } catch (OutOfMemoryError e) {
                    // Bitmap.createBitmap() may cause OOM error
                    // Simply ignore the error here
                }
            }
        }

        return result;
    }

    private void updateShader() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        // Without a bitmap the previous shader, radii and matrix are left as they were.
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats edge pixels outside the bitmap, which lets a 1x1 bitmap fill the whole
        // circle.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0, 0, getWidth(), getHeight());

        // The stroke is centred on borderRadius. For a 100x100 view with a 4 px border,
        // borderRadius is 48, so the ring spans 46 to 50, and imageRect runs 4 to 96, giving
        // imageRadius 46, which meets the ring's inner edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

        imageRadius = Math.min(imageRect.height() / 2, imageRect.width() / 2);

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix.set(null);

        // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is scaled to the
        // rectangle's height with dx centring the overflow, otherwise it is scaled to the width
        // with dy. A 200x100 bitmap in a 92x92 rectangle gets scale 0.92 and dx = (92 - 184) * 0.5
        // = -46.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // The offset is rounded to whole pixels and shifted by borderWidth because imageRect
        // starts at that inset.
        matrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(matrix);

    }


}
