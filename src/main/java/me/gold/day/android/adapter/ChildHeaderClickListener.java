/*
 * Sends the tapped reply to the owning ChildCommentAdapter's ResultListener through onSuccess,
 * reading the listener when the click happens so one set after binding is used, and doing nothing
 * if none is set.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentChildItem;

class ChildHeaderClickListener implements View.OnClickListener {

    final ChildCommentAdapter adapter;
    final CommentChildItem comment;

    ChildHeaderClickListener(ChildCommentAdapter adapter, CommentChildItem comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        ResultListener listener = adapter.listener;
        if (listener != null) {
            listener.onSuccess(comment);
        }
    }
}
