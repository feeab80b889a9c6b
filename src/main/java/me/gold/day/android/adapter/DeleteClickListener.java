/*
 * Forwards a tap on a comment's delete button to the adapter's ResultListener as onFailure with
 * that comment, reading the listener at click time and doing nothing when none is set.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentItem;

class DeleteClickListener implements View.OnClickListener {

    final CommentItem comment;
    final CommentAdapter adapter;

    DeleteClickListener(CommentAdapter adapter,CommentItem comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        ResultListener listener = adapter.listener;
        if (listener != null) {
            listener.onFailure(comment);
        }

    }
}
