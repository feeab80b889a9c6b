/*
 * Adds nothing to RoundImageView: its three constructors pass their arguments straight through, so
 * layouts can use either class.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar image of layouts and list rows: RoundImageView under the name its callers use.
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
