package me.gold.day.android.ui.fragment.news;

import android.content.Intent;
import android.view.View;

import me.gold.day.android.ui.register.PingCangHistoryActivity;

/**
 * Opens PingCangHistoryActivity from the header's history row; it holds the load task only to
 * reach its fragment.
 */
class PingCangHistoryClickListener implements View.OnClickListener {

    final PositionsFragment.PositionsLoadTask task;


    PingCangHistoryClickListener(PositionsFragment.PositionsLoadTask task) {
        this.task = task;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(task.outer.getActivity(), PingCangHistoryActivity.class);
        task.outer.startActivity(intent);
    }
}
