/*
 * Half-second animation that scales a view about its center, with no effect kept after it ends.
 */
package me.gold.day.android.effects;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ZoomAnimation extends Animation {

    private int pivotX;
    private int pivotY;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(500);
        setFillAfter(false);
        // pivot at the center of the view
        pivotX = width / 2;
        // Half of the width and height, so the scaling is centered on the view.
        pivotY = height / 2;
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Stretches horizontally while flattening vertically, then collapses horizontally.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        // Example: at t=0.4 the x scale is 1.25 and the y scale is 0.51. Near 0.8 the first branch
        // reaches 1.5 and about 0.01, matching the second branch's start, so the two phases join
        // without a jump. At t=1 the x scale falls to 0.
        if (interpolatedTime < 0.8) {
            matrix.preScale(1 + interpolatedTime * 5 / 8, 1 - interpolatedTime / 0.8f + 0.01f, pivotX, pivotY);
        } else {
            matrix.preScale(7.5f * (1 - interpolatedTime), 0.01f, pivotX, pivotY);
        }
    }
}
