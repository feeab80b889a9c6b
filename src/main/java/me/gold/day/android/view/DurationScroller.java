/*
 * A Scroller that stretches or shrinks every scroll started through startScroll by a settable
 * factor; the default of 1.0 keeps durations as requested.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private double durationScale = 1.0F;

    public DurationScroller(Context context) {
        super(context);
    }


    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double scale){
        durationScale = scale;
    }

    /**
     * The scaled duration is truncated to int, so 250 ms at a scale of 1.5 becomes 375 ms, and a
     * scale of 0 passes 0 on.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the received duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
