/*
 * Passes the comment to the adapter's ResultListener through onFailure when its header is tapped,
 * reading the listener at click time and skipping the call when it is null.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.callback.ResultListener;
import me.gold.day.android.entity.CommentItem;

class HeaderClickListener implements View.OnClickListener {

    final CommentItem comment;
    final CommentAdapter adapter;

    HeaderClickListener(CommentAdapter adapter,CommentItem comment) {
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
