/*
 * Passes the comment to the adapter's ResultListener through onSuccess when its reply counter is
 * tapped; the listener is read on each click, so one set later still applies, and null skips it.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentItem;

class ReplyCountClickListener implements View.OnClickListener {

    final CommentAdapter adapter;
    final  CommentItem comment;

    ReplyCountClickListener(CommentAdapter adapter,CommentItem comment) {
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
