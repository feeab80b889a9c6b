/*
 * Listener bound to one CallListAdapter and attached to each row's comment count; its onClick body
 * is empty.
 */
package me.gold.day.android.adapter2;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
    final CallListAdapter owner;
    
    CommentClickListener(CallListAdapter owner){
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // 评论点击不做处理
    }
}
