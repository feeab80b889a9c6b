/*
 * Click listener that holds the history-loading task that created it as owner; its click handler
 * performs no action.
 */
package me.gold.day.android.ui.register;

import android.view.View;

class PingCangHistoryClickListener implements View.OnClickListener {
    final PingCangHistoryActivity.LoadHistoryTask owner;

    PingCangHistoryClickListener(PingCangHistoryActivity.LoadHistoryTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
