/*
 * Chooses the gravity of a chat message's text from its line count once the text has been laid
 * out.
 */
package me.gold.day.android.ui.fragment;

import android.view.Gravity;

/**
 * Posted after a teacher's chat message is bound: a one-line message is centred vertically,
 * a wrapped one sticks to the top.
 */
class ChatItemLayoutRunnable implements Runnable {
    final VideoTabChatFragment.ChatMessageAdapter adapter;
    final VideoTabChatFragment.ChatMessageAdapter.ChatItemViewHolder holder;

    ChatItemLayoutRunnable(VideoTabChatFragment.ChatMessageAdapter adapter,
            VideoTabChatFragment.ChatMessageAdapter.ChatItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Before layout getLineCount returns 0, which is why this runs from a post; 0 still counts
        // as a single line here.
        if (holder.msgTv.getLineCount() <= 1) {
            holder.msgTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            holder.msgTv.setGravity(Gravity.LEFT | Gravity.TOP);
        }
    }
}
