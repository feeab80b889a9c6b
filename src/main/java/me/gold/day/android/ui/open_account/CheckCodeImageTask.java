/*
 * Background fetch of one picture: doInBackground opens the URL through open and decodes it, and
 * onPostExecute puts the result into the view on the main thread.
 */
package me.gold.day.android.ui.open_account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import me.gold.day.android.ui.liveroom.common.HttpRequester;

/** Shows a new check-code picture (fetched from the URL given to execute) in the view. */
class CheckCodeImageTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView view;

    CheckCodeImageTask(ImageView view) {
        this.view = view;
    }

    /**
     * Kept apart from doInBackground so a subclass can supply the stream another way.
     */
    protected InputStream open(String url) throws IOException {
        return HttpRequester.openStream(url);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        try (InputStream in = open(params[0])) {
            // try-with-resources closes the stream after decoding; a null stream or undecodable
            // data yields null.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed load leaves the previous picture in place.
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
