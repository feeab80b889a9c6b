/*
 * Applies download status messages to the AppDownloader's progress dialog, on the thread of the
 * handler's looper. Codes 17 to 19 set the status text, the progress bar maximum and the
 * percentage. Code 20 renames the finished file from one built path to another, dismisses the
 * dialog, notifies the downloader and logs a stats event. Codes 21 and 22 show failure messages.
 * The dialog's views are looked up again for each message, and an update is skipped when the
 * dialog or that view is absent.
 */
package me.gold.day.android.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.tools.UmengStats;

class DownloadHandler extends Handler {

    final AppDownloader owner;

    DownloadHandler(AppDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        String processResDir;
        TextView textView;
        TextView statusView = null;
        ProgressBar progressBar = null;
        // With no dialog all three views stay null, so the progress cases do nothing while the
        // finish and failure cases still run.
        if (owner.dialog != null) {
            statusView = (TextView) owner.dialog.findViewById(AppResourceIds.IdRes.status_tv);
            textView = (TextView) owner.dialog.findViewById(AppResourceIds.IdRes.progress_tv);
            progressBar = (ProgressBar) owner.dialog.findViewById(AppResourceIds.IdRes.progressbar);
        } else {
            textView = null;
        }
        switch (message.what) {
            // download started
            case 17:
                if (statusView != null) statusView.setText("开始下载...");
                if (textView != null) textView.setText("0%");
                break;
            // total size known
            case 18:
                // Only arg2 is read here, so senders must put the total size in arg2.
                if (progressBar != null) progressBar.setMax(message.arg2);
                break;
            // progress update: arg1 = current, arg2 = total
            case 19:
                float f;
                if (statusView != null) statusView.setText("正在下载...");
                int newProgress = message.arg1;
                int progress = message.arg2;
                if (progressBar != null) progressBar.setProgress(newProgress);
                // A total of zero or less would divide by zero, so the percentage falls back to 0.
                if (progress <= 0) f = 0;
                else {
                    // Example: arg1 = 512 and arg2 = 2048 give 512 * 100 / 2048 = 25.0, shown as
                    // 25%.
                    f = (float) newProgress * 100 / progress;
                }
                if (textView != null) textView.setText((int) f + "%");
                break;
            // download finished: move the downloaded file to its final name
            case 20:
                try {
                    // The source and target paths differ only in the code passed to buildPath, 16
                    // for the source and 20 for the target, with the same file name.
                    processResDir
                            = AppDownloader.buildPath(owner, owner.fileName, 16);
                    File file = new File(processResDir);
                    if (file != null) {
                        String newPath =
                                AppDownloader.buildPath(owner, owner.fileName, 20);
                        file.renameTo(new File(newPath));
                    }
                    if (owner.dialog != null) {
                        owner.dialog.dismiss();
                    }
                    owner.onDownloadFinished(owner.fileName);
                    // The stats call has its own try, so a failure there is printed without
                    // reaching the outer catch; the dialog and the finish callback have already
                    // run.
                    try {
                        if (owner.eventId != null) {
                            UmengStats.onEvent(owner.context, owner.eventId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                owner.showMessage("下载失败，请检查您的存储状态和网络链接");
                break;
            case 22:
                owner.showMessage(owner.context.getResources().getString(AppResourceIds.ResString.network_problem));
                break;
            default:
                break;
        }
    }
}
