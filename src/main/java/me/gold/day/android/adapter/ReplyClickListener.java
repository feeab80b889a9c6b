/*
 * Forwards a tap on a question's reply view to the adapter's QuestionClickListener, passing the
 * question captured at bind time. The listener is read when the tap happens, and the tap is
 * ignored if none is set.
 */
package me.gold.day.android.adapter;

import android.view.View;

import com.prinono.gensee.video.model.LiveText;

class ReplyClickListener implements View.OnClickListener {
    final LiveChatAdapter adapter;
    final LiveText question;

    ReplyClickListener(LiveChatAdapter adapter, LiveText question) {
        this.adapter = adapter;
        this.question = question;
    }

    public void onClick(View v){
        if(adapter.listener!=null)
            adapter.listener.onQuestionClick(question);
    }

}
