package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dialog button handler that applies the path with the current data, passing the view the dialog
 * was raised from so the ascending or descending choice is kept.
 */
class RedrawClickListener implements android.content.DialogInterface.OnClickListener {
    final BoshenPathClickListener outer;


    RedrawClickListener(BoshenPathClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    final View view;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.host.applyBoshen(view);
    }
}
