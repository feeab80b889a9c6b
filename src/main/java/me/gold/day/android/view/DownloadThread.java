/*
 * Background thread that resolves the target path with buildPath code 17 and runs
 * AppDownloader.download for the URL, printing any exception rather than letting it escape run.
 */
package me.gold.day.android.view;

class DownloadThread extends Thread {

    final AppDownloader owner;

    final String url;

    final String path;

    DownloadThread(AppDownloader downloader, String url, String path) {
        this.owner = downloader;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        try {
            String targetPath = AppDownloader.buildPath(owner, path, 17);
            owner.download(url, targetPath);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
