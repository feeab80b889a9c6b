/*
 * Lays a full-screen shaded layer with a guide picture over an activity and places the picture
 * just under a chosen target view. Builder fills the private fields and adds the picture as a
 * child in build. show attaches the layer to the activity's content view once and registers for
 * global layouts, so placeGuide reruns on every layout change and the picture follows the target.
 * hide only makes it GONE and keeps it attached, while dismiss unregisters it and detaches it. The
 * Builder's context must be an Activity, because show casts it to find android.R.id.content.
 */
package me.gold.day.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * A first-use guide: a shaded layer over the whole screen with a picture (the custom guide view)
 * just below the view it explains. A tap on it runs the guide's step callback and removes it.
 */
public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /** What a tap on the guide does next (show the following guide, or nothing more). */
    public interface GuideStepCallback {
        void onStep();
    }

    GuideStepCallback clickListener;

    private View targetView;

    private View customGuideView;

    private boolean shown;

    /**
     * Private: instances come only from Builder.
     */
    private GuideView(Context context) {
        super(context);
        setOnClickListener(new GuideClickListener(this, true));
    }

    public void show() {
        // Attaching only when there is no parent lets show run again after hide without adding the
        // layer twice.
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The target may not be laid out yet: the picture follows it on every layout.
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        setVisibility(View.VISIBLE);
        placeGuide();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void dismiss() {
        // The listener is removed while the view is still attached, so it comes off the same
        // observer it was added to.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Records that this guide has been put before the user. */
    public void markShown() {
        shown = true;
    }

    @Override
    public void onGlobalLayout() {
        placeGuide();
    }

    /** Puts the picture's top-left corner at the target's bottom-left corner. */
    private void placeGuide() {
        // Nothing can be placed until build has added the picture and show has attached the layer.
        if (targetView == null || customGuideView == null || getParent() == null) {
            return;
        }
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // The cast holds because build gives the picture RelativeLayout params, which carry
        // margins.
        MarginLayoutParams params = (MarginLayoutParams) customGuideView.getLayoutParams();
        // Both locations are window coordinates, so the difference is the target's offset inside
        // this layer; for example, a target at (40, 300) that is 60 high, with the layer at (0,
        // 80), gives margins 40 and 280.
        int left = target[0] - self[0];
        int top = target[1] - self[1] + targetView.getHeight();
        // Layout is requested only on a change; otherwise each placement would cause another
        // global layout and run placeGuide without end.
        if (params.leftMargin != left || params.topMargin != top) {
            params.leftMargin = left;
            params.topMargin = top;
            customGuideView.requestLayout();
        }
    }

    public static class Builder {

        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.setBackgroundColor(color);
            return this;
        }

        public Builder setOnGuideListener(GuideStepCallback listener) {
            guideView.clickListener = listener;
            return this;
        }

        /**
         * Call this once: adding the picture a second time, or a picture that already has a
         * parent, makes addView throw. Params of another type are replaced by wrap-content
         * RelativeLayout params so that placeGuide can set the margins.
         */
        public GuideView build() {
            if (guideView.customGuideView != null) {
                ViewGroup.LayoutParams params = guideView.customGuideView.getLayoutParams();
                guideView.addView(guideView.customGuideView, params instanceof LayoutParams ? params
                        : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
