/*
 * Handles the positive button of MeFragment's download confirmation. It logs a "downloadapp" event
 * under "page_me", then starts an AppDownloader on the fragment's activity with a success event
 * name, a fixed APK address and the label "htny".
 */
package me.gold.day.android.ui.fragment;

import android.content.DialogInterface;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.view.AppDownloader;

class DownloadAppListener implements DialogInterface.OnClickListener {

    final MeFragment frag;

    DownloadAppListener(MeFragment frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        UmengStats.onEventWithLabel(frag.getActivity(),
                "page_me", "downloadapp");

        AppDownloader adownloder = new AppDownloader(
                frag.getActivity());

        // The event name is set before download starts, so it is in place when the downloader
        // reports success.
        adownloder.setSuccessEvent("download_htny_success");

        adownloder.download("http://download.example/web/test/app.apk",
                "htny");
    }

}
