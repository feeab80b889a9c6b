package me.gold.day.android.function.p2pmessage.viewholder;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.tools.ImageViewUtils;
import me.gold.day.android.ui.liveroom.common.HttpRequester;

/**
 * A cell showing a thumbnail of the message's file (picture, video): the file is fetched into the
 * cache, the kind of message makes the thumbnail from it, and it replaces the placeholder.
 */
public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {
    private static final int THUMB_SIZE = 240;

    protected ImageView thumbnail;

    /** The path of an image file to show for the source file, or null when there is none. */
    protected abstract String thumbFromSourceFile(String path);

    @Override
    protected void inflateContentView() {
        thumbnail = (ImageView) findViewById(AppResourceIds.IdRes.message_item_thumb_thumbnail);
    }

    @Override
    protected void bindContentView() {
        if (message.getUuid().equals(thumbnail.getTag())) {
            return; // shown, or on its way, already
        }
        thumbnail.setImageResource(AppResourceIds.DrawableRes.img_default);
        thumbnail.setTag(message.getUuid());
        if (message.getAttachment() != null) {
            new ThumbTask(this, message, new File(context.getCacheDir(), "nim_file"))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
        final MsgViewHolderThumbBase holder;
        final IMMessage message;
        final File folder;

        ThumbTask(MsgViewHolderThumbBase holder, IMMessage message, File folder) {
            this.holder = holder;
            this.message = message;
            this.folder = folder;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                File file = new File(folder, Integer.toHexString(message.getAttachment().getUrl().hashCode()));
                if (!file.exists() && !download(message.getAttachment().getUrl(), file)) {
                    return null;
                }
                String thumb = holder.thumbFromSourceFile(file.getPath());
                // scaled down by a power of two to about THUMB_SIZE pixels
                return thumb == null ? null : ImageViewUtils.decodeFile(thumb, THUMB_SIZE, THUMB_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The cell may show another message by now.
            if (bitmap != null && message.getUuid().equals(holder.thumbnail.getTag())) {
                holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        private static boolean download(String url, File file) throws Exception {
            InputStream in = HttpRequester.openStream(url);
            if (in == null) {
                return false;
            }
            file.getParentFile().mkdirs();
            File part = new File(file.getPath() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return part.renameTo(file);
        }
    }
}
