/*
 * Starts a new SupportTask for the comment on each tap, since an AsyncTask instance can be
 * executed only once.
 */
package me.gold.day.android.adapter;

import android.view.View;

import me.gold.day.android.entity.CommentItem;

class SupportClickListener implements View.OnClickListener {

    final  CommentItem comment;
    final CommentAdapter adapter ;

    SupportClickListener(CommentAdapter adapter,CommentItem comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        adapter.new SupportTask(comment, adapter.context).execute();
    }
}
