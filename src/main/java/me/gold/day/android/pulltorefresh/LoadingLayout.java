/*
 * A horizontal strip with a small spinner beside a column of two texts, the state hint and the
 * last-updated line. PullToRefreshBase creates one as header and one as footer and drives it with
 * setState. The header flag picks refresh or load-more wording for each state.
 */
package me.gold.day.android.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

/**
 * The header (pull down) or footer (pull up) of a PullToRefreshBase: a hint for the current
 * state, a spinner while refreshing, and in the header the last-updated label.
 */
class LoadingLayout extends LinearLayout {

    /**
     * States shared with PullToRefreshBase, which also stores them in its pull-down and pull-up
     * state fields.
     */
    static final int STATE_RESET = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    private final boolean header;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;

    LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        hintView = new TextView(context);
        timeView = new TextView(context);
        texts.addView(hintView);
        texts.addView(timeView);
        // Stays hidden until setLastUpdatedLabel gets a non-empty label. Only the header ever
        // receives one.
        timeView.setVisibility(View.GONE);
        addView(texts);
        // Starts in RESET, so the hint has text before any pull.
        setState(STATE_RESET);
    }

    void setState(int state) {
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // RESET and PULL fall into the same else branch and show the same "pull" wording. The
        // spinner appears only in REFRESHING.
        int hint;
        if (state == STATE_REFRESHING) {
            hint = header ? AppResourceIds.ResString.pull_to_refresh_refreshing : AppResourceIds.ResString.pull_to_refresh_loading;
        } else if (state == STATE_RELEASE) {
            hint = header ? AppResourceIds.ResString.pull_to_refresh_release : AppResourceIds.ResString.pull_to_refresh_release_load;
        } else {
            hint = header ? AppResourceIds.ResString.pull_to_refresh_pull : AppResourceIds.ResString.pull_to_refresh_pull_load;
        }
        hintView.setText(hint);
    }

    void setLastUpdatedLabel(CharSequence label) {
        // The label is formatted into a string resource. A null or empty label hides the line
        // instead of showing the bare resource text.
        timeView.setText(getResources().getString(AppResourceIds.ResString.pull_to_refresh_last_updated, label));
        timeView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
