// Stand-in for the Gensee live video SDK (com.gensee.view.GSVideoView): the video surface, here a
// plain black View (the stand-in player has no picture to draw).
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

    public enum RenderMode {
        RM_FILL_XY
    }

    private RenderMode renderMode = RenderMode.RM_FILL_XY;

    public GSVideoView(Context context) {
        this(context, null);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }
}
