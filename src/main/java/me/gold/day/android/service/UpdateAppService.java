/*
 * Runs one app download per start request and stops itself when that download ends. A start with
 * no intent or no download address is ended at once, and nothing can bind to it.
 */
package me.gold.day.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import me.gold.day.android.view.AppDownloader;

/**
 * Downloads the new version of the app in the background (extras Key_App_Name, the file's name,
 * and Key_Down_Url) and opens it; stops when it is done.
 */
public class UpdateAppService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an address there is nothing to fetch, so only this start request is ended.
        if (intent == null || intent.getStringExtra("Key_Down_Url") == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new AppDownloader(this) {
            @Override
            public void onDownloadFinished(String name) {
                super.onDownloadFinished(name);
                // stopSelf(startId) stops the service only if no later start has arrived since, so
                // a second download that is still running keeps it alive.
                stopSelf(startId);
            }
        }.download(intent.getStringExtra("Key_Down_Url"), intent.getStringExtra("Key_App_Name"));
        // Not sticky: if the process is killed, the system does not recreate the service to resume
        // a download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
