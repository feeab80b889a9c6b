/*
 * Looks up the tapped row in the history activity's adapter. When the item exists, it starts the
 * comment screen for that analyst view's contentId and passes the row position.
 */
package me.gold.day.android.ui;

import android.view.View;
import android.widget.AdapterView;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.AnalystView;

/**
 * Opens the comment page of the clicked analyst view.
 */
class TeacherHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherViewHistoryActivity activity;

    TeacherHistoryItemClickListener(TeacherViewHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AnalystView analystView = (AnalystView) activity.adapter.getItem(position);
        if (analystView != null) {
            // activity.context is cast to BaseActivity, so a context of another type throws
            // ClassCastException.
            CallListCommentActivity.startForViewpoint((BaseActivity) activity.context, analystView.getContentId(), position);
        }
    }
}
