/*
 * Listens for wired-headset plug broadcasts and recomputes the speakerphone state on the shared
 * session.
 */
package com.netease.nrtc.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the wired headset while the session runs: plugging it in turns the speaker off, pulling
 * it out routes the sound as start() does without a headset.
 */
class HeadsetReceiver extends BroadcastReceiver {
    final AudioSession session;

    HeadsetReceiver(AudioSession session) {
        this.session = session;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!"android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
            return;
        }
        // The state extra is 1 when plugged in; a missing extra counts as 0, unplugged.
        session.headsetConnected = intent.getIntExtra("state", 0) == 1;
        // speakerWanted reads the stored override and the updated headset flag, so the flag has to
        // be set first.
        session.setSpeakerphone(session.speakerWanted(session.speakerOverride));
    }
}
