/*
 * A vertical LinearLayout holding header, content and footer. Negative padding hides the header
 * and footer until the layout itself is scrolled. onInterceptTouchEvent watches for a drag past
 * the touch slop at the content's top or end. Once that happens it takes the gesture, and
 * onTouchEvent scrolls the layout and updates the header or footer state. On release, onRelease
 * either starts a refresh and calls the listener, or animates back to 0. The state fields stay
 * REFRESHING until the matching complete method resets them, and while either one is refreshing,
 * no new pull or programmatic refresh starts.
 */
package me.gold.day.android.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calrenor.day.res.AppResourceIds;

/**
 * A refreshable view (list, scroll view) with a header revealed by pulling down at its top, which
 * refreshes, and a footer revealed by pulling up at its end, which loads more. Each pull that is
 * released past the header's or footer's height calls the listener once; the owner ends it with
 * onPullDownRefreshComplete or onPullUpRefreshComplete, and until then that pull can't start again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the view by half the finger's distance. */
    private static final float FRICTION = 2.0f;

    /**
     * Milliseconds for each animated scroll.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Package-visible so subclasses such as PullToRefreshListView can read it in their readiness
     * checks.
     */
    T mRefreshableView;

    private final LoadingLayout mHeaderLayout;

    private final LoadingLayout mFooterLayout;

    private int mHeaderHeight;

    private int mFooterHeight;

    private boolean mPullRefreshEnabled = true;

    /**
     * Load-more is off until setPullLoadEnabled(true), so by default only pull-down refresh works.
     */
    private boolean mPullLoadEnabled = false;

    private OnRefreshListener<T> mRefreshListener;

    /**
     * Only RESET or REFRESHING are stored in these two fields. The PULL and RELEASE states live in
     * the layouts alone.
     */
    private int mPullDownState = LoadingLayout.STATE_RESET;

    private int mPullUpState = LoadingLayout.STATE_RESET;

    private final int mTouchSlop;

    private boolean mDragging;

    private boolean mDraggingDown;

    /**
     * mInitY is the down point used for the slop test. mLastY is the previous move point, used for
     * per-event deltas.
     */
    private float mInitY;

    private float mLastY;

    /** How far the current drag has pulled, in pixels, whatever its direction. */
    private float mOffset;

    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer start at the same height. setMCommentFooterHeight can change the
        // footer later.
        mHeaderHeight = getResources().getDimensionPixelSize(AppResourceIds.DimenResourceIds.pull_to_refresh_height);
        mFooterHeight = mHeaderHeight;
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Called from this constructor, before the subclass's own field initializers run, so an
        // implementation must not rely on its fields.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // A height of 0 with weight 1 lets the content fill whatever space header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        updatePadding();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its end, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    /** Header and footer sit outside the visible area until a pull scrolls them in. */
    private void updatePadding() {
        // With a 60 px header, the top padding is -60, which lays the header just above the
        // visible area. A scrollY of -60 then shows it fully, and a scrollY equal to the footer
        // height shows the footer.
        setPadding(0, -mHeaderHeight, 0, -mFooterHeight);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** Height of the load-more footer, in pixels. */
    public void setMCommentFooterHeight(int height) {
        mFooterHeight = height;
        // The layout params are never null here, because the constructor added the footer with its
        // own params.
        mFooterLayout.getLayoutParams().height = height;
        mFooterLayout.requestLayout();
        updatePadding();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * Starts a pull-down refresh from code after delayMillis: the header shows as refreshing and
     * the listener's onPullDownToRefresh runs.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Posted to run later on the UI thread. StartRefresh checks again whether the view is busy
        // at that time.
        postDelayed(new StartRefresh(smoothScroll), delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mPullDownState = LoadingLayout.STATE_RESET;
        mHeaderLayout.setState(LoadingLayout.STATE_RESET);
        // Spring back only when no load-more is still showing, so an ongoing load keeps its footer
        // in view.
        if (mPullUpState != LoadingLayout.STATE_REFRESHING) {
            scrollToY(0, true);
        }
    }

    public void onPullUpRefreshComplete() {
        mPullUpState = LoadingLayout.STATE_RESET;
        mFooterLayout.setState(LoadingLayout.STATE_RESET);
        if (mPullDownState != LoadingLayout.STATE_REFRESHING) {
            scrollToY(0, true);
        }
    }

    /**
     * While this is true, checkDragStart refuses new drags and StartRefresh does nothing.
     */
    private boolean isBusy() {
        return mPullDownState == LoadingLayout.STATE_REFRESHING || mPullUpState == LoadingLayout.STATE_REFRESHING;
    }

    private void startPullDownRefresh(boolean smoothScroll) {
        mPullDownState = LoadingLayout.STATE_REFRESHING;
        mHeaderLayout.setState(LoadingLayout.STATE_REFRESHING);
        // Scrolling to exactly -mHeaderHeight leaves the header fully visible while the refresh
        // runs.
        scrollToY(-mHeaderHeight, smoothScroll);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startPullUpRefresh() {
        mPullUpState = LoadingLayout.STATE_REFRESHING;
        mFooterLayout.setState(LoadingLayout.STATE_REFRESHING);
        scrollToY(mFooterHeight, true);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /** Begins a drag when the finger has moved past the slop in a direction that may pull. */
    private void checkDragStart(float y) {
        float dy = y - mInitY;
        // With a slop of 16, a 10 px move is ignored and a 20 px move may start a drag. A busy
        // view never starts one.
        if (isBusy() || Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
            mDraggingDown = true;
        } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
            mDraggingDown = false;
        } else {
            // A move in a direction that is disabled, or where the content is not at its edge,
            // leaves mDragging false, so the child keeps the gesture.
            return;
        }
        mDragging = true;
        // The offset counts from this point, so the slop distance already travelled does not add
        // to the pull.
        mLastY = y;
        mOffset = 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls disabled the layout never takes events from its child.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mInitY = ev.getY();
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mDragging) {
            checkDragStart(ev.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        // Returning true takes the gesture from the child. The rest of it arrives in onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. an empty view.
                mInitY = ev.getY();
                mDragging = false;
                // Returning true asks for the following events, so a drag can start even over an
                // empty content view.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkDragStart(ev.getY());
                }
                if (mDragging) {
                    // Halving the finger's movement: a 40 px move pulls 20 px.
                    float delta = (ev.getY() - mLastY) / FRICTION;
                    mLastY = ev.getY();
                    // Clamped at 0, so moving back past the start stops the pull instead of
                    // reversing its direction. Pulled 30 px, a finger moving 100 px the other way
                    // gives a delta of 50 and an offset of 0.
                    mOffset = Math.max(0, mOffset + (mDraggingDown ? delta : -delta));
                    if (mDraggingDown) {
                        // A negative scrollY moves the content down and reveals the header above
                        // it.
                        scrollTo(0, -(int) mOffset);
                        // With a 60 px header, RELEASE shows after a 120 px finger move, because
                        // of the friction.
                        mHeaderLayout.setState(mOffset >= mHeaderHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                    } else {
                        scrollTo(0, (int) mOffset);
                        mFooterLayout.setState(mOffset >= mFooterHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // onRelease reads mOffset and mDraggingDown as the drag left them.
                    onRelease();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** A pull released past the header (footer) height refreshes (loads); a shorter one springs back. */
    private void onRelease() {
        // Uses the same threshold as the RELEASE hint, so the hint shown at lift-off matches what
        // happens.
        if (mDraggingDown && mOffset >= mHeaderHeight) {
            startPullDownRefresh(true);
        } else if (!mDraggingDown && mOffset >= mFooterHeight) {
            startPullUpRefresh();
        } else {
            // Both are reset because only one was moved, and this leaves no stale PULL text
            // behind.
            mHeaderLayout.setState(LoadingLayout.STATE_RESET);
            mFooterLayout.setState(LoadingLayout.STATE_RESET);
            scrollToY(0, true);
        }
    }

    private void scrollToY(int y, boolean smooth) {
        if (mScrollAnimator != null) {
            // Cancelling first keeps an older animation from fighting the new target.
            mScrollAnimator.cancel();
        }
        // A jump, or a target already reached, needs no animator.
        if (!smooth || getScrollY() == y) {
            scrollTo(0, y);
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ScrollUpdater());
        mScrollAnimator.start();
    }

    private class ScrollUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // ofInt yields Integer values, so the cast always holds.
            scrollTo(0, (Integer) animation.getAnimatedValue());
        }
    }

    private class StartRefresh implements Runnable {
        private final boolean smoothScroll;

        StartRefresh(boolean smoothScroll) {
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void run() {
            // Skipped when a pull-down or load-more is already running, so a delayed start cannot
            // overlap one.
            if (!isBusy()) {
                startPullDownRefresh(smoothScroll);
            }
        }
    }
}
