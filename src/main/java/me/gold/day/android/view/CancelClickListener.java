/*
 * Handles the cancel button of the download dialog by setting the downloader's cancelled flag and
 * dismissing its dialog.
 */
package me.gold.day.android.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final AppDownloader owner;

    CancelClickListener(AppDownloader downloader) {
        this.owner = downloader;
    }

    @Override
    public void onClick(View view) {
        owner.cancelled = true;
        owner.dialog.dismiss();
    }
}
