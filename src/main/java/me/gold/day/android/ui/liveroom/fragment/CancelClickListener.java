/*
 * Handles the cancel button of the room password dialog built in LiveAudioFragment.openRoom; its
 * click body is empty, so pressing it runs no fragment code.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{
    final LiveAudioFragment owner;

    /**
     * Keeps the fragment that opened the dialog; onClick does not read it.
     */
    CancelClickListener(LiveAudioFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        
    }
}
