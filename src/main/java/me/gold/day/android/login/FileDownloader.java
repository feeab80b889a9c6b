/*
 * Downloads a file from a URL into the cache location that ImageDownloader assigns to that URL,
 * reporting start, success, failure and cancellation to an ImageLoadCallback. Each download call
 * creates and runs one new AsyncTask; if the cached file already exists, no network request is
 * made. The string succ passed from the background step to onPostExecute is the only success
 * signal.
 */
package me.gold.day.android.login;

import android.content.Context;
import android.os.AsyncTask;

import cn.calrenor.day.cache.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.gold.day.android.callback.ImageLoadCallback;

public class FileDownloader {
    private Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void download(String url, ImageLoadCallback listener) {
        DownloadTask task = new DownloadTask(url, listener);
        // The argument is not read by doInBackground; the URL travels in the task's own field.
        task.execute("");
    }


    //下载
    class DownloadTask extends AsyncTask<String, Long, String> {
        private ImageLoadCallback listener;
        private String url;
        private File file;

        public DownloadTask(String url, ImageLoadCallback listener) {
            this.url = url;
            this.listener = listener;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            file = ImageDownloader.getCachedFile(context, url);
            // No cache location for this URL is reported as a failure.
            if (file == null) {
                return null;
            }
            // An existing file counts as a complete download, which is why a partly written file
            // is deleted on error below.
            if (file.exists()) {
                return "succ";
            }
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                inputStream = conn.getInputStream();
                // 读取大小
                int size = 0;
                byte[] buffer = new byte[32 * 1024];
                fileOutputStream = new FileOutputStream(file);
                // Copies in 32 KB chunks until read returns -1 at end of stream.
                while ((size = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, size);
                    fileOutputStream.flush();
                }
                return "succ";

            } catch (Exception e) {
                e.printStackTrace();
                // 删除未下载完整的文件，避免下次被当作已缓存
                if (fileOutputStream != null) {
                    file.delete();
                }
                return null;
            } finally {
                // Errors while closing are only logged and do not change the result already chosen
                // in the try or catch block.
                try {
                    fileOutputStream.close();
                    inputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Any other result, null included, is reported as a failure.
            if ("succ".equals(result)) {
                if (listener != null) {
                    listener.onLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

}
