/*
 * ViewPager page transformer that shrinks pages as they move off center and swaps their background
 * depending on whether the page rests exactly in the selected position.
 */
package me.gold.day.android.effects;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private int selectedBackground = 0;
    private int background = 0;

    public ScalePageTransformer(int selectedBackground, int background) {
        this.background = background;
        this.selectedBackground = selectedBackground;
    }

    @TargetApi(11)
    @Override
    public void transformPage(View view, float position) {
        // The scale is 1 − |position|, floored at 0.85. Example: position 0 gives 1.0, 0.1 gives
        // 0.9, and 0.5 or beyond gives 0.85. Every branch below applies this same value.
        float scaleValue = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position < -1) {// [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        } else if (position < 0)// [-1，0)
        {
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        } else if (position >= 0 && position < 1) {   // [0，1)
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        } else if (position >= 1) {// [1，+Infinity)
            view.setScaleX(scaleValue);
            view.setScaleY(scaleValue);
        }
        // Only an exact 0 counts as selected, so mid-swipe pages get the plain background. A
        // resource id of 0 leaves the background untouched.
        if (position == 0) {
            if (selectedBackground > 0) {
                view.setBackgroundResource(selectedBackground);
            }
        } else {
            if (background > 0) {
                view.setBackgroundResource(background);
            }
        }
    }
}
