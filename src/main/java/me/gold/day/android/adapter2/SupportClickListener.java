/*
 * Click handler pairing one CallListAdapter with one CallList bean; a tap calls the adapter's
 * toggleSupport for that bean, whichever view was clicked.
 */
package me.gold.day.android.adapter2;

import android.view.View;

import me.gold.day.android.ui.liveroom.common.entity.CallList;

class SupportClickListener implements View.OnClickListener {
    final CallListAdapter owner;
    final CallList callList;
    
    SupportClickListener(CallListAdapter owner,CallList callList){
        this.owner = owner;
        this.callList = callList;

    }
    
    @Override
    public void onClick(View v) {
        owner.toggleSupport(callList);
    }
}
