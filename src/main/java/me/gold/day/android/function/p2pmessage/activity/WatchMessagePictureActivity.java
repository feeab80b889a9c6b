/*
 * Shows a default large image at once, then loads the attachment's picture by URL in an AsyncTask
 * and swaps it in when it arrives.
 */
package me.gold.day.android.function.p2pmessage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * The picture of a picture message, whole screen.
 */
public class WatchMessagePictureActivity extends BaseActivity {
    private ImageView imageView;

    /**
     * The message travels as a Serializable extra under "message" and is read back in onCreate.
     */
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.nim_watch_picture_activity);
        setAppCommonTitle(getString(AppResourceIds.ResString.nim_picture_title));
        imageView = (ImageView) findViewById(AppResourceIds.IdRes.watch_image_view);
        imageView.setImageResource(AppResourceIds.DrawableRes.img_default_large);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra("message");
        new LoadPictureTask().execute(message.getAttachment().getUrl());
    }

    /**
     * An inner task, so it reaches imageView and isFinishing of this activity.
     */
    class LoadPictureTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Runs off the main thread; the download itself is done by HttpRequester.
            return HttpRequester.getBitmap(urls[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null bitmap keeps the default image, and a finishing screen is not touched.
            if (bitmap != null && !isFinishing()) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
