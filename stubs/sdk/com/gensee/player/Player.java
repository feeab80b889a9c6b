// Stand-in for the Gensee live video SDK (com.gensee.player.Player): a plain player with no
// stream. join() answers on the main thread: onJoin(6) then onVideoBegin() for a room with a
// domain and a number, onJoin(8) without them; leave() and release() answer onLeave(1) once
// after a join. Kick, time-over and close (onLeave 2/3/4) come only from the room's server,
// which is not here: a test plays that part by calling the listener.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;
import com.gensee.view.GSVideoView;

public class Player {

    static final int JOIN_OK = 6;
    static final int JOIN_FAILED = 8;
    static final int LEAVE_NORMAL = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private GSVideoView videoView;
    private boolean joined;
    private boolean audioMuted;
    private boolean videoMuted;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        this.listener = listener;
        final boolean ok = param != null && !TextUtils.isEmpty(param.getDomain()) && !TextUtils.isEmpty(param.getNumber());
        joined = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(ok ? JOIN_OK : JOIN_FAILED);
                if (ok) {
                    listener.onVideoBegin();
                }
            }
        });
    }

    /** true mutes the sound, false plays it. */
    public void audioSet(boolean mute) {
        audioMuted = mute;
    }

    /** true stops the picture, false shows it. */
    public void videoSet(boolean mute) {
        videoMuted = mute;
    }

    public void leave() {
        if (!joined) {
            return;
        }
        joined = false;
        final OnPlayListener leaving = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                leaving.onLeave(LEAVE_NORMAL);
            }
        });
    }

    public void release(Context context) {
        leave();
        videoView = null;
        listener = null;
    }
}
