/*
 * Handles the confirm button of a delete dialog: it dismisses the dialog, then starts the
 * activity's DeleteCommentTask for the comment item captured when the listener was built.
 */
package me.gold.day.android.ui;

import android.app.Dialog;
import android.view.View;

import me.gold.day.android.entity.CommentItem;

class CommentDeleteClickListener implements View.OnClickListener {
    final CallListCommentActivity activity;
    final Dialog dialog;
    final CommentItem item;

    CommentDeleteClickListener(CallListCommentActivity activity, Dialog dialog, CommentItem item) {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // DeleteCommentTask is an inner class of the activity, so it has to be created through the
        // activity instance.
        activity.new DeleteCommentTask(this.item).execute();
    }
}
