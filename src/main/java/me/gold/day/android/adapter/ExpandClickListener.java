/*
 * Starts a new ChildLoadTask on each tap of the footer's "more" view, giving it the comment, the
 * footer view and the child adapter the loaded replies go into; a fresh task is needed because an
 * AsyncTask runs only once.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.entity.CommentItem;

class ExpandClickListener implements View.OnClickListener {

    final CommentItem comment;
    final View view;
    final ChildCommentAdapter childAdapter;
    final CommentAdapter adapter;

    ExpandClickListener(CommentAdapter adapter,CommentItem comment, View view, ChildCommentAdapter childAdapter) {
        this.adapter = adapter;
        this.comment = comment;
        this.view = view;
        this.childAdapter = childAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.new ChildLoadTask(adapter.context, comment, view, childAdapter).execute();
    }
}
