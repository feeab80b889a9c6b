/*
 * Reads the message extra, points a VideoView at the attachment's URL and starts playback at once.
 */
package me.gold.day.android.function.p2pmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;

/**
 * Plays the video of a video message, streamed from its URL.
 */
public class WatchVideoActivity extends BaseActivity {
    private VideoView videoView;

    /**
     * Same extra key as the picture viewer: the whole message, under "message".
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.nim_watch_video_activity);
        setAppCommonTitle(getString(AppResourceIds.ResString.nim_video_title));
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        videoView = (VideoView) findViewById(AppResourceIds.IdRes.watch_video_view);
        // Gives the user play, pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(message.getAttachment().getUrl()));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground; nothing here starts it again on
        // resume.
        videoView.pause();
    }
}
