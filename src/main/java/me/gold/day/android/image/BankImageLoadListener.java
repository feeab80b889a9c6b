/*
 * Lets Universal Image Loader put a loaded bank logo into an ImageView's background instead of its
 * image. Both paths the loader uses to hand over a result, drawable or bitmap, end as the view's
 * background drawable.
 */
package me.gold.day.android.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows a loaded bank logo as the view's background, so the image the screen sets on top (the
 * selected or normal frame) stays visible.
 */
public class BankImageLoadListener extends ImageViewAware {

    public BankImageLoadListener(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        view.setBackgroundDrawable(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // Wrapping the bitmap with the view's resources gives the drawable the display's density,
        // so it is not drawn at the wrong scale.
        view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
    }
}
