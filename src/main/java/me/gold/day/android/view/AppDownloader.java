/*
 * Downloads an app package over HTTP and hands it to the package installer. download has two
 * roles, chosen by the name: a plain name starts the job on the UI thread with the dialog and
 * DownloadThread, while an absolute path runs the blocking fetch. The fetch only posts numbered
 * messages to handler, so all UI work happens on the thread that made the AppDownloader. cancelled
 * is volatile because the cancel button sets it on the UI thread while the fetch loop on the
 * download thread reads it.
 */
package me.gold.day.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads an APK into the app's download folder and opens it: a background DownloadThread
 * fetches it into "<name>.apk.tmp", reporting to DownloadHandler (17 start, 18 size, 19 progress,
 * 20 done, 21 failed, 22 no network), which shows the progress dialog (with an activity only) and
 * renames the file to "<name>.apk" when done.
 */
public class AppDownloader {
    final Context context;
    Dialog dialog;
    String fileName;
    String eventId;
    volatile boolean cancelled;
    final Handler handler;

    public AppDownloader(Context context) {
        this.context = context;
        handler = new DownloadHandler(this);
    }

    /** The statistics event sent when a download is done. */
    public void setSuccessEvent(String eventId) {
        this.eventId = eventId;
    }

    /**
     * With a name: starts the download of url under that name. With an absolute path (the
     * download thread's call): fetches url into that file on the calling thread.
     */
    public void download(String url, String name) {
        // A name starting with "/" is taken as the target file path; anything else is the
        // download's name.
        if (!name.startsWith("/")) {
            fileName = name;
            cancelled = false;
            // The dialog needs an activity window, so with a plain Context the download runs with
            // no dialog.
            if (context instanceof Activity) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(AppResourceIds.LayoutRes.dialog_download);
                dialog.findViewById(AppResourceIds.IdRes.btn_cancel).setOnClickListener(new CancelClickListener(this));
                // Back does not close the dialog; only its cancel button stops the download.
                dialog.setCancelable(false);
                dialog.show();
            }
            new DownloadThread(this, url, name).start();
            return;
        }
        File target = new File(name);
        handler.sendEmptyMessage(17);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                handler.sendEmptyMessage(21);
                return;
            }
            // This is -1 when the server sends no length; it goes to the handler as arg2 of
            // message 18 and of every 19.
            int total = connection.getContentLength();
            handler.obtainMessage(18, 0, total).sendToTarget();
            // The folder may not exist yet, for example the "download" folder under getFilesDir.
            target.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int done = 0;
            // Stops at the end of the stream (read returns -1) or as soon as cancelled is seen;
            // each chunk reports the bytes done so far, so three full reads report 8192, 16384 and
            // 24576.
            for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                handler.obtainMessage(19, done, total).sendToTarget();
            }
            out.close();
            in.close();
            // A cancelled download's partial file is deleted and no done message is sent.
            if (cancelled) {
                target.delete();
            } else {
                handler.sendEmptyMessage(20);
            }
        } catch (UnknownHostException | ConnectException e) {
            target.delete();
            handler.sendEmptyMessage(22);
        } catch (IOException e) {
            target.delete();
            handler.sendEmptyMessage(21);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The file of a download: kind 20 the finished APK, any other kind the file being written. */
    static String buildPath(AppDownloader downloader, String name, int kind) {
        // For name "app", kind 20 gives <folder>/app.apk and any other kind <folder>/app.apk.tmp;
        // the folder is the app's external Downloads folder, or files/download when that is
        // unavailable.
        File folder = downloader.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (folder == null) {
            folder = new File(downloader.context.getFilesDir(), "download");
        }
        return new File(folder, name + (kind == 20 ? ".apk" : ".apk.tmp")).getAbsolutePath();
    }

    /** Opens the downloaded APK with the package installer. */
    public void onDownloadFinished(String name) {
        File apk = new File(buildPath(this, name, 20));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            showMessage("已下载到" + apk.getPath());
        }
    }

    void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
