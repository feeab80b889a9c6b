/*
 * Click handler that dismisses the dialog before notifying, so the callback runs with the dialog
 * already gone.
 */
package me.gold.day.android.discover;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * The button of the treasure dialog and of the empty-box dialog: closes the dialog, then hands a
 * message to the callback (on the main thread).
 */
class TreasureDialogCommitListener implements View.OnClickListener {

    final Handler.Callback callback;
    final Dialog dialog;

    TreasureDialogCommitListener(View commitView, Handler.Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            // Posted to the main looper, so the callback runs after onClick returns, not inside
            // it.
            new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
        }
    }
}
