/*
 * Handles taps on a question's "look" view by reading the tag that LiveChatAdapter set on it. Tag
 * "0" starts a LoadChildrenTask that fetches replies and expands the list. Tag "1" collapses
 * locally, and tag "2" is ignored.
 */
package me.gold.day.android.adapter;

import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;

import com.prinono.gensee.video.model.LiveText;

import me.gold.day.android.view.CustomListView;

class LookToggleListener implements View.OnClickListener {
    final TextView lookView;
    final LiveText question;
    final LiveChatAdapter adapter;
    final CustomListView childList;

    LookToggleListener(LiveChatAdapter adapter, LiveText question, TextView lookView, CustomListView childList) {
        this.adapter = adapter;
        this.question = question;
        this.lookView = lookView;
        this.childList = childList;
    }

    public void onClick(View v){
        if("0".equals(v.getTag()))
            adapter.new LoadChildrenTask(question, lookView, childList).execute(new Void[0]);
        else if("1".equals(v.getTag())){
            // Collapsing keeps the loaded replies on the question but sets the type and tag back
            // to 0, so the next tap fetches them again.
            question.setType(0);
            v.setTag("0");
            LookToggleListener.this.childList.setVisibility(View.GONE);
            LookToggleListener.this.lookView.setText(lookView.getContext().getResources().getString(AppResourceIds.ResString.str_live_look));

        }

    }

}
