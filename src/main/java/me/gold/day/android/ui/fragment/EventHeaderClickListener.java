/*
 * Handles a tap on one page of the home header pager. It reads the event at its fixed index in the
 * owner's pageEvents, logs the tap labelled with the event's module name, and starts the Intent
 * that TextLinkIntents builds. A null event or a null Intent makes the tap do nothing, and module
 * 2 also logs a second event.
 */
package me.gold.day.android.ui.fragment;

import android.content.Intent;
import android.view.View;

import cn.calrenor.day.entity.MyEventInfo;

import me.gold.day.android.discover.TextLinkIntents;
import me.gold.day.android.tools.UmengStats;

class EventHeaderClickListener implements View.OnClickListener{

    final HomeFragment.TopPagerAdapter owner;
    final int index;

    EventHeaderClickListener(HomeFragment.TopPagerAdapter o, int i) {
        owner = o;
        index = i;
    }

    @Override
    public void onClick(View v) {
        MyEventInfo info = owner.pageEvents.get(index);
        if (info == null) {
            return;
        }

        UmengStats.onEventWithLabel(owner.fragment.context, "home_header_click", TextLinkIntents.getModularName(info));
        if (info.getModular() == 2) {
            UmengStats.onEvent(owner.fragment.context, "firm_offer_account_home_header");
        }
        Intent i = TextLinkIntents.createIntent(owner.fragment.getActivity(), info);
        if (i != null) {
            owner.fragment.startActivity(i);
        }
    }
}
