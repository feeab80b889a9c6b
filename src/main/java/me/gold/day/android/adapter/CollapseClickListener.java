/*
 * Handles a tap on the footer's collapse view: the child list is cut back to
 * ChildCommentAdapter.MAX_VISIBLE replies, then the footer shows its "more" view again and hides
 * the loading and collapse views. A null child adapter skips only the trim.
 */
package me.gold.day.android.adapter;

import android.view.View;

import cn.calrenor.day.res.AppResourceIds;

class CollapseClickListener implements View.OnClickListener {
    final ChildCommentAdapter childAdapter;
    final View view;
    final CommentAdapter adapter;

    CollapseClickListener(CommentAdapter adapter,ChildCommentAdapter childAdapter, View view) {
        this.adapter = adapter;
        this.childAdapter = childAdapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (childAdapter != null) {
            childAdapter.trimToLimit();
        }
        adapter.showLoadingState(view, AppResourceIds.IdRes.lin_more_data, AppResourceIds.IdRes.lin_loading, AppResourceIds.IdRes.lin_collapse);
    }
}
