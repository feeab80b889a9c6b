/*
 * A plain ScrollView with only the layout-inflation constructor, so it can be inflated from XML
 * but not built in code from a Context alone.
 */
package me.gold.day.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that the callback ScrollListener names; no screen uses it or sets a listener, so
 * it adds nothing to ScrollView.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
